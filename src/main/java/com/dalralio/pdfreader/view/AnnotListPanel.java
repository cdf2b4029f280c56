/*
 * Builds and hosts the annotation list panel: the constructor inflates the tree list layout and
 * wires it to an adapter and a row-click listener, and reload rebuilds the tree from the comment
 * pages held by TextSelectAction. allItems holds the full tree in page order, each page node
 * followed by its comment nodes, while visibleItems holds the rows shown, which the adapter reads
 * and GroupToggleListener edits. reload must run before the list shows anything and again after
 * comments change.
 */
package com.dalralio.pdfreader.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalralio.pdfreader.PdfDocumentController;
import com.dalralio.pdfreader.TextSelectAction;
import com.dalralio.pdfreader.comment.CmtEle;
import com.dalralio.pdfreader.comment.CmtHighLight;
import com.dalralio.pdfreader.comment.CmtPage;
import com.dalralio.pdfreader.comment.CmtPopText;
import com.dalralio.pdfreader.comment.CmtText;
import com.dalralio.pdfreader.contents.TreeNodeData;
import com.dalralio.special.R;

import java.util.ArrayList;
import java.util.Collections;

public final class AnnotListPanel {
	
	private LinearLayout emptyLayout;
	
	PdfDocumentController reader;
	Context context;
	protected View view;
	LayoutInflater inflater;
	private ListView listView;
	
	//all visible items 
	ArrayList visibleItems;
	/**
	 * Full tree: a level-0 node per page with live comments, each followed by its level-1 comment
	 * nodes.
	 */
	ArrayList allItems;
	AnnotListAdapter adapter;

    String whichLabel;
    String pageLabel;

	AlertDialog deleteDialog;
	
	AnnotListPanel(Context context, PdfDocumentController reader) {
		
		this.context=context;
		whichLabel=context.getString(R.string.which);
		pageLabel=context.getString(R.string.page);
		inflater=LayoutInflater.from(context);
		this.reader = reader;
		view=inflater.inflate(R.layout.tree_list, null);
		listView=(ListView) view.findViewById(R.id.treelist);
		listView.setHorizontalScrollBarEnabled(true);
		listView.setVerticalScrollBarEnabled(true);
		listView.setOnItemClickListener(new AnnotItemClickListener(this));
		
		allItems=new ArrayList();
		visibleItems=new ArrayList();
		adapter=new AnnotListAdapter(this, visibleItems);
		listView.setAdapter(adapter);

	}
	
	public final View getView(){
		return view;
	}
	
	public final void reload() {
		allItems.clear();
		visibleItems.clear();
		
		ArrayList cmtPages=TextSelectAction.getInstanse().getCmtPageList();
		// Sorts the shared page list in place, so pages appear in ascending page order.
		Collections.sort(cmtPages, new PageComparator(this));
		for(Object o:cmtPages){
			CmtPage cmtPage=(CmtPage) o;
			if(!cmtPage.haveComments()){
				continue;
			}
			int pageNO=cmtPage.pageNo();
			//Add pagenode
			TreeNodeData pageNode=new TreeNodeData(-1, String.valueOf(pageNO), true, 0, pageNO, -1, true);
			allItems.add(pageNode);
			//Add cmt in page node
			boolean findFullCmt=false;
			for(Object object:cmtPage.eleList()){
				CmtEle ele=(CmtEle) object;
				// Deleted comments are skipped; highlights with an empty rectangle are marked
				// deleted here, so later reloads skip them too.
				if(ele.getState()==CmtEle.STATE_DEL) continue;
				if(ele.type()==3){
					CmtHighLight highLight=(CmtHighLight)ele;
					if(highLight.getmRectF().isEmpty()){
						ele.setState(CmtEle.STATE_DEL);
						continue;
					}
				}
				// Row text defaults to the page number; only text (type 1) and pop-up text (type
				// 6) comments use their own string.
				String s=String.valueOf(pageNO);
				if(ele.type()==1){
					s=((CmtText)ele).string();
				}
                if(ele.type()==6){
                    s=((CmtPopText)ele).string();
                }

				TreeNodeData node=new TreeNodeData(ele.getId(), s, false, 1, pageNO, ele.type(), false);
				allItems.add(node);
				findFullCmt=true;
				
			}
			// A page whose comments were all deleted or empty loses its page node, so no childless
			// page row is shown.
			if(!findFullCmt){
				allItems.remove(pageNode);
			}
		}
		// Every node starts visible, matching the expanded flag set on page nodes.
		if(allItems!=null && allItems.size()>0){
			for (Object object : allItems) {
				visibleItems.add(object);
			}
			
		}
		adapter.notifyDataSetChanged();
		
		emptyLayout=(LinearLayout) view.findViewById(R.id.null_bookmenu_list);
		TextView textv=(TextView) view.findViewById(R.id.null_annotlist_textview);
		textv.setText(R.string.annot_list_null);
		// With no nodes, the list is hidden and the empty-state layout with its message is shown
		// instead.
		if(allItems==null || allItems.size()==0){
			listView.setVisibility(View.INVISIBLE);
			emptyLayout.setVisibility(View.VISIBLE);
		}else {
			listView.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.INVISIBLE);
		}
	}
	
}

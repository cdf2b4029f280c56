/*
 * Supplies the rows of the annotation list, a two-level tree of page nodes (level 0) and comment
 * nodes (level 1), read from the panel's visibleItems list that the panel and GroupToggleListener
 * edit in place. Each row view is recycled through a view holder, indented by its level and filled
 * by the comment type stored in the node's order field. Every bind attaches new toggle and delete
 * listeners that capture the node and its current position.
 */
package com.dalralio.pdfreader.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalralio.pdfreader.contents.TreeNodeData;
import com.dalralio.pdfreader.util.Flags;
import com.dalralio.special.R;

import java.util.ArrayList;

final class AnnotListAdapter extends BaseAdapter {
    /**
     * Same list object as the panel's visibleItems, not a copy, so edits made there show after
     * notifyDataSetChanged.
     */
    private ArrayList items;
    final AnnotListPanel owner;

	public AnnotListAdapter(AnnotListPanel annotListPanel, ArrayList visualItems) {
        owner = annotListPanel;
		items=visualItems;
	}

	public final int getCount() {
		return items.size();
	}

	public final Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * Ids are plain positions, and hasStableIds returning false tells the list view not to rely on
	 * them across data changes.
	 */
	public final long getItemId(int position) {
		return position;
	}

	public final boolean hasStableIds() {
		return false;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		AnnotViewHolder viewHolder;
		// First use of a row slot: inflate the layout once and keep its child views in a holder
		// stored as the tag, so later binds skip findViewById.
		if(convertView==null){
			convertView=owner.inflater.inflate(R.layout.tree_item_annotlist, null);
			viewHolder = new AnnotViewHolder(this);
			viewHolder.pageText=(TextView) convertView.findViewById(R.id.page_annot);
			// Caps the page label at a third of Flags.firstValue.
			viewHolder.pageText.setMaxWidth(Flags.firstValue / 3);
			viewHolder.annotText=(TextView) convertView.findViewById(R.id.text_annot);
			viewHolder.groupIndicator=(ImageButton) convertView.findViewById(R.id.group_indicator_annot);
			viewHolder.deleteButton = (Button) convertView.findViewById(R.id.delete_annot);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (AnnotViewHolder)convertView.getTag();
		}
		TreeNodeData item=(TreeNodeData) getItem(position);
		int indent=item.getLevel();
		
		// Indents 10 pixels per level, e.g. a level-1 comment row gets left padding 10 and a page
		// row 0; the other paddings stay as inflated.
		convertView.setPadding(indent*10, convertView.getPaddingTop(), 
				convertView.getPaddingRight(), convertView.getPaddingBottom());
		String title=item.getNodeName();
		// Holds the comment type that AnnotListPanel.reload put in the node; page nodes carry -1.
		int cmtType=item.getOrder();
		// Page rows show label, page number and suffix, e.g. whichLabel + "3" + pageLabel for page
		// 3, and hide the second text line.
		if(indent==0){
			String txt=owner.whichLabel+title+owner.pageLabel;
			viewHolder.pageText.setText(txt);
			viewHolder.pageText.setBackgroundDrawable(null);
			viewHolder.annotText.setVisibility(View.GONE);
		}else{
			viewHolder.annotText.setVisibility(View.VISIBLE);
			// Types 1 and 6 show the comment's own text in the page label; the other listed types
			// clear that label, show a type name and use a per-type background as an icon. Any
			// other type leaves the recycled views as they were last set.
			switch (cmtType) {
			case 1:{
				String txt=owner.context.getString(R.string.annot_list_name_text);
				viewHolder.annotText.setVisibility(View.GONE);
				String title2=item.getNodeName();
				viewHolder.pageText.setText(""+title2);
				viewHolder.pageText.setBackgroundDrawable(null);
				break;
			}
            case 6:{
                String txt=owner.context.getString(R.string.annot_list_name_poptext);
                viewHolder.annotText.setVisibility(View.GONE);
                String title2=item.getNodeName();
                viewHolder.pageText.setText(""+title2);
                viewHolder.pageText.setBackgroundDrawable(null);
                break;
            }
			case 3:{
				String txt=owner.context.getString(R.string.annot_list_name_highlight);
				viewHolder.annotText.setText(txt);
				viewHolder.pageText.setText("");
				viewHolder.pageText.setBackgroundResource(R.drawable.comment_layout_control_word_pressed);
				break;
			}
			case 12:{
				String txt=owner.context.getString(R.string.select_button_under_line);
				viewHolder.annotText.setText(txt);
				viewHolder.pageText.setText("");
				viewHolder.pageText.setBackgroundResource(R.drawable.comment_layout_control_line_pressed);
				break;
			}
			case 13:{
				String txt=owner.context.getString(R.string.select_button_delete_line);
				viewHolder.annotText.setText(txt);
				viewHolder.pageText.setText("");
				viewHolder.pageText.setBackgroundResource(R.drawable.comment_layout_control_line_pressed);
				break;
			}
			case 2:{
				String txt=owner.context.getString(R.string.annot_list_name_beeline);
				viewHolder.annotText.setText(txt);
				viewHolder.pageText.setText("");
				viewHolder.pageText.setBackgroundResource(R.drawable.comment_layout_control_line_pressed);
				break;
			}
			case 11:{
				String txt=owner.context.getString(R.string.annot_list_name_line);
				viewHolder.annotText.setText(txt);
				viewHolder.pageText.setText("");
				viewHolder.pageText.setBackgroundResource(R.drawable.comment_layout_control_pen_pressed);
				break;
			}
			case 10:{
				String txt=owner.context.getString(R.string.annot_list_name_arraw);
				viewHolder.annotText.setText(txt);
				viewHolder.pageText.setText("");
				viewHolder.pageText.setBackgroundResource(R.drawable.comment_layout_control_arrow_pressed);
				break;
			}
			case 4:{
				String txt=owner.context.getString(R.string.annot_list_name_rect);
				viewHolder.annotText.setText(txt);
				viewHolder.pageText.setText("");
				viewHolder.pageText.setBackgroundResource(R.drawable.comment_layout_control_rect_pressed);
				break;
			}
			case 5:{
				String txt=owner.context.getString(R.string.annot_list_name_circle);
				viewHolder.annotText.setText(txt);
				viewHolder.pageText.setText("");
				viewHolder.pageText.setBackgroundResource(R.drawable.comment_layout_control_circle_pressed);
				break;
			}
			default:
				break;
			}
		}
		
		// Only page nodes are built with children, so the indicator appears on page rows and its
		// image follows the node's expand flag.
		if(item.isHasChild()){
			viewHolder.groupIndicator.setVisibility(View.VISIBLE);
			if(item.isExpand()){
				viewHolder.groupIndicator.setBackgroundResource(R.drawable.tree_group_collapse);
			}else{
				viewHolder.groupIndicator.setBackgroundResource(R.drawable.tree_group_expand);
			}
		}else{
			viewHolder.groupIndicator.setVisibility(View.GONE);
		}
		// Replaced on every bind because recycled buttons serve different nodes; the position
		// captured here is where child rows are later spliced in.
		viewHolder.groupIndicator.setOnClickListener(new GroupToggleListener(this, item, position));
		viewHolder.deleteButton.setOnClickListener(new DeleteClickListener(this, item));
		return convertView;
	}

}

/*
 * Expands or collapses a page row by splicing its child nodes into or out of the panel's
 * visibleItems, then redrawing through the adapter.
 */
package com.dalralio.pdfreader.view;

import android.view.View;

import com.dalralio.pdfreader.contents.TreeNodeData;

import java.util.ArrayList;

final class GroupToggleListener implements View.OnClickListener {
    final AnnotListAdapter adapter;
	final TreeNodeData item;
	final int position;

	GroupToggleListener(AnnotListAdapter annotListAdapter, TreeNodeData item, int pos) {
		adapter = annotListAdapter;
		this.item = item;
		this.position = pos;
	}

	public final void onClick(View v) {
		AnnotListPanel panel = adapter.owner;
		// Expanding copies the level+1 nodes after the item in allItems, stopping at the next
		// same-level node, and inserts them right after the row's position.
		if(!item.isExpand()){
			ArrayList child=new ArrayList();
			int start=panel.allItems.indexOf(item);
			int childLev=item.getLevel();
			for(int i=start+1;i<(panel.allItems.size());i++){
				TreeNodeData node=(TreeNodeData) panel.allItems.get(i);
				if(node.getLevel()==childLev+1){
					child.add(node);
				}else if(node.getLevel()==childLev){
					break;
				}
			}
			panel.visibleItems.addAll(position+1, child);
			item.setExpand(true);
			panel.adapter.notifyDataSetChanged();
		}else{
			// Collapsing takes every deeper row after the position until the next same-level row,
			// clearing each one's expand flag before removal.
			ArrayList childs=new ArrayList();
			int childLev=item.getLevel();
			for(int i=position+1;i<panel.visibleItems.size();i++){
				TreeNodeData node=(TreeNodeData) panel.visibleItems.get(i);
				if(node.getLevel()>childLev){
					node.setExpand(false);
					childs.add(node);
				}else if(node.getLevel()==childLev){
					break;
				}
			}
			panel.visibleItems.removeAll(childs);
			item.setExpand(false);
			panel.adapter.notifyDataSetChanged();
		}
	}

}

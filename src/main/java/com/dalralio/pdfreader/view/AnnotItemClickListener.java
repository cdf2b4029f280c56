/*
 * Handles taps on annotation list rows: it reads the tapped row's tree node from the panel's
 * adapter and, when that node's page number is above zero, moves the reader to that page.
 */
package com.dalralio.pdfreader.view;

import android.view.View;
import android.widget.AdapterView;

import com.dalralio.pdfreader.contents.TreeNodeData;

final class AnnotItemClickListener implements
		AdapterView.OnItemClickListener {
    final AnnotListPanel owner;

	AnnotItemClickListener(AnnotListPanel annotListPanel) {
		owner = annotListPanel;
	}

	public final void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		TreeNodeData item=(TreeNodeData) owner.adapter.getItem(position);
		int page=item.getPage();
		if(page>0){
			owner.reader.setCurrentPageIndex(page);
			try {
				owner.reader.gotoPage(page,false);
			} catch (Exception e) {
			}
		}
	}

}

/*
 * Handles a row's delete button by building a confirmation dialog on the panel's context, keeping
 * it in the panel's deleteDialog field and showing it; only the OK button deletes, through
 * DeleteConfirmListener with this listener's node.
 */
package com.dalralio.pdfreader.view;

import android.app.AlertDialog;
import android.view.View;

import com.dalralio.pdfreader.contents.TreeNodeData;
import com.dalralio.special.R;

final class DeleteClickListener implements View.OnClickListener {
    final AnnotListAdapter adapter;
	final TreeNodeData item;

	DeleteClickListener(AnnotListAdapter annotListAdapter, TreeNodeData item) {
		adapter = annotListAdapter;
		this.item = item;
	}

	public final void onClick(View v) {
		adapter.owner.deleteDialog = new AlertDialog.Builder(adapter.owner.context).
        		setTitle(R.string.delete_title).
        		setPositiveButton(R.string.ok, new DeleteConfirmListener(this)).
        		setNegativeButton(R.string.cancel, null).create();
		adapter.owner.deleteDialog.show();
	}

}

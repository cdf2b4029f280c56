/*
 * Handles the positive button of the delete confirmation. It removes the menu's item from the
 * owner's items, calls FolderAdapter.checkPdfItem on it with true, dismisses the dialog and then
 * refreshes the owner's list.
 */
package com.dalralio.bookmanager.shelf;

import android.content.DialogInterface;

import com.dalralio.bookmanager.view.BaseDialog;

//删除确认监听器
final class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final ItemMenuClickListener2 parent;
	final BaseDialog dialog;
    
	DeleteConfirmListener(ItemMenuClickListener2 itemMenuClickListener2, BaseDialog dialog) {
		this.parent = itemMenuClickListener2;
		this.dialog=dialog;
	}
	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
		this.parent.owner.items.remove(this.parent.item);
		FolderAdapter.checkPdfItem(this.parent.item, true);
		this.dialog.dismiss();
		this.parent.owner.refreshList();
	}
}

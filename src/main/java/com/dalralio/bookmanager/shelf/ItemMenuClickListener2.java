/*
 * Dispatches clicks from a book item's menu by view id. Remove asks for confirmation in a
 * BaseDialog, and rename opens an InputTextDialog backed by RenameListener. book_info toggles the
 * item's hidden record, and book_info_folder shows a BookInfoDialog. After any click, including
 * ids no case matches, the owner's menu dialog is dismissed.
 */
package com.dalralio.bookmanager.shelf;

import android.view.View;

import com.dalralio.bookmanager.BookUtils;
import com.dalralio.bookmanager.view.BaseDialog;
import com.dalralio.bookmanager.view.BookInfoDialog;
import com.dalralio.bookmanager.view.InputTextDialog;
import com.dalralio.bookmanager.view.TextInputCallback;
import com.dalralio.special.R;

//item菜单项点击 监听器
final class ItemMenuClickListener2 implements android.view.View.OnClickListener {
	final FolderAdapter owner;
	/**
	 * The BookItem every menu action works on. RenameListener and DeleteConfirmListener read it
	 * through this object, so it must be set before a button is clicked.
	 */
	BookItem item;//当前操作的item
	public TextInputCallback renameCallback;//重命名回调

	public ItemMenuClickListener2(FolderAdapter f, BookItem BookItem) {
		owner = f;
		item = null;
		renameCallback = new RenameListener(this);
		item = BookItem;
	}

	public final void onClick(View paramView) {
        ItemStatus ItemStatus = null;//book状态
        switch (paramView.getId())
        {
            case R.id.book_remove:
            	
            //移除
                BaseDialog removeDialog = new BaseDialog(owner.context);
                removeDialog.setTitle(R.string.delbook);
                removeDialog.setMessage(R.string.tiptodelbook);
                // The confirm listener removes the item and refreshes the list. The dialog is
                // passed in so that the listener can dismiss it.
                removeDialog.setPositiveButton(R.string.ok, new DeleteConfirmListener(this, removeDialog));
                removeDialog.show();
                break;
                
            case R.id.book_rename:
            	
            //重命名
                ItemStatus = item.getState2();
                // Only Down and Normal are handled here. An item in any other status gets neither
                // a toast nor a rename dialog.
                if (ItemStatus.Down == ItemStatus) {
                	CharSequence text = owner.context.getText(R.string.bookread_notcomplete);
                	BookUtils.showToast(owner.context, text);
               
                }else if (ItemStatus.Normal == ItemStatus){
                	InputTextDialog inputDialog = new InputTextDialog(owner.context, renameCallback, owner.context.getString(R.string.rename_title));
                	inputDialog.setDefaultText(item.getTitle());
                	inputDialog.show();
                }
                break;
                
            case R.id.book_info:
            	//书的信息
                if (item.isHidden()) {
                	FolderAdapter.checkPdfItem(item, false);
                	item.setHidden(false);
                }else {
                	BookUtils.registerNewFile(owner.context, item);
                }

                // The list is refreshed here only while the owner is in select mode.
                if (owner.selectMode) {
                	owner.refreshList();
                }
                break;
                
            case R.id.book_info_folder:
                BookInfoDialog infoDialog = new BookInfoDialog(owner.context, item);
                infoDialog.setCanceledOnTouchOutside(true);
                infoDialog.show();
                break;
        }
        owner.dialog.dismiss();
    }
}

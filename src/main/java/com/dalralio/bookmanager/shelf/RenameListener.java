/*
 * Completes a rename started from the item menu, using the item of the ItemMenuClickListener2 it
 * was built with. Only Pdf items in Normal status whose entered title differs from the current one
 * are renamed. The new file keeps the old directory and extension. A missing source file or a
 * target name that is already taken stops the rename with a toast. On success, the owner's
 * activeManager is notified with RenameItem and the list is refreshed; on failure, a rename-failed
 * toast appears.
 */
package com.dalralio.bookmanager.shelf;

import android.content.Context;

import com.dalralio.bookmanager.BookUtils;
import com.dalralio.bookmanager.Logger;
import com.dalralio.bookmanager.active.ActiveEvent;
import com.dalralio.bookmanager.active.BookDownloadManager;
import com.dalralio.bookmanager.preview.ItemType;
import com.dalralio.bookmanager.view.TextInputCallback;
import com.dalralio.special.R;

import java.io.File;

//重命名 重命名 监听器 当前item 为父类 itemMenuClickListener2的item
 final class RenameListener implements TextInputCallback {
	final ItemMenuClickListener2 parent;

	RenameListener(ItemMenuClickListener2 itemMenuClickListener2) {
		this.parent = itemMenuClickListener2;
	}

	@Override
	public final void onInputConfirmed(String paramString) {
		CharSequence mDialogTitle = null;
		ItemType BookType = this.parent.item.getType();
		ItemStatus ItemStatus = this.parent.item.getState2();
		if (paramString != null) {
			paramString.length();
		}
		Logger.debug();
		//Pdf 类型的书籍 ，状态 正常
		if ((ItemStatus.Normal == ItemStatus)&&(ItemType.Pdf == BookType)) {
			//更新名字
			if (!paramString.equals(this.parent.item.getTitle())) {
	                File mOldFile = new File(this.parent.item.getFilePath());
	                //file不存在
	                if (!mOldFile.exists()) {
	                	mDialogTitle = this.parent.owner.context.getText(R.string.notify_book_no_exit);
	                	BookUtils.showToast(this.parent.owner.context, mDialogTitle);
	                }else{
	                	BookDownloadManager downloader = BookDownloadManager.getInstance();
	                	Logger.debug();
	                	String mFilePath=this.parent.item.getFilePath();
	                	// The directory is cut at the last slash. For /books/a.pdf, input b and
	                	// extension pdf, the target is /books/b.pdf.
	                	String mFileDir =mFilePath .substring(0, mFilePath.lastIndexOf("/"));
	                	File newNameFile = new File(mFileDir + File.separator + paramString + "." + this.parent.item.getExtension());
		                if (newNameFile.exists()) {
		                	mDialogTitle = this.parent.owner.context.getText(R.string.newname_exists);
		                	BookUtils.showToast(this.parent.owner.context, mDialogTitle);
		                }else {
		                	boolean renameSuccess = false;
		                	// A hidden item is renamed only after BookDownloadManager.hasCerForDoc
		                	// returns true for the new name, and then only through renameFileOnly.
		                	// Any other item uses renameFile, whose return value decides success.
		                	if (this.parent.item.isHidden()){
		                		Context context = this.parent.owner.context;
		                		renameSuccess = BookDownloadManager.hasCerForDoc(this.parent.item, paramString);
		                		if (renameSuccess) {
		                			this.parent.item.renameFileOnly(paramString);
		                		}
		                	}else {
		                		renameSuccess = this.parent.item.renameFile(paramString); 
		                	}
		                	
		                	if (renameSuccess) {
		                		this.parent.owner.activeManager.notifyListeners(ActiveEvent.RenameItem);
		                		this.parent.owner.refreshList();
		                	} else {
		                		mDialogTitle = this.parent.owner.context.getText(R.string.rename_fail);
		                		BookUtils.showToast(this.parent.owner.context, mDialogTitle);
		                	}
		                }
            
	                }
			}
		}
	}
}

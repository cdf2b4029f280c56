/*
 * Handles taps on a row by reading the BookItem from the row's ItemViewHolder tag and branching on
 * its type. An existing folder becomes the owner's current directory. A Pdf item in Normal status
 * has its comment file written and is then opened in the reader. An OtherFile item is handed to
 * another app with a VIEW intent. Missing files, unfinished downloads and failed launches show a
 * toast instead.
 */
package com.dalralio.bookmanager.shelf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dalralio.bookmanager.BookUtils;
import com.dalralio.bookmanager.Logger;
import com.dalralio.bookmanager.preview.ItemType;
import com.dalralio.special.R;

import java.io.File;

// 打开点击项
final class OpenItemClickListener implements View.OnClickListener {
	final FolderAdapter owner;

	OpenItemClickListener(FolderAdapter f) {
		this.owner = f;
	}

	//点击项
	public final void onClick(View view) {
		ItemViewHolder holder = (ItemViewHolder)view.getTag();
		BookItem BookItem = holder.item;
		String mSub =FolderAdapter.TAG;

		String mLogMsg = "click obj=" + BookItem.getFilePath();
		Logger.debug();

		ItemType BookType = BookItem.getType();
		ItemStatus ItemStatus = BookItem.getState2();
		mSub = FolderAdapter.TAG;
		mLogMsg = "click obj=" + BookType + "," + ItemStatus;
		Logger.debug();

		CharSequence mToastMsg =null;
		if(ItemType.Folder == BookType) {
			File mSubFolder = new File(BookItem.getFilePath());

			if(!mSubFolder.exists()) {
				mToastMsg = this.owner.context.getText(R.string.bookread_cannotopen);
				BookUtils.showToast(this.owner.context, mToastMsg);
			} else {
				this.owner.setCurrentDirectory(BookItem.getFilePath());
			}
		} else {
			//判断类型
			if(ItemType.Pdf == BookType) {
				//正在下载
				if(ItemStatus.Down == ItemStatus) {
					mToastMsg = this.owner.context.getText(R.string.bookread_notcomplete);
					BookUtils.showToast(this.owner.context, mToastMsg);
				} else if(ItemStatus.Normal == ItemStatus) {//下载完成
					File mPdfFile = new File(BookItem.getFilePath());
					if(!mPdfFile.exists()) {
						mToastMsg = this.owner.context.getText(R.string.bookread_cannotopen);
						BookUtils.showToast(this.owner.context, mToastMsg);
					} else {
						//打开注释文件，进行阅读
						BookItem.writeCommentFile();
						BookUtils.openReaderAndMark(this.owner.context, BookItem, this.owner.activeManager);
					}
				} else {
					// Statuses other than Down and Normal are only logged.
					mSub="what kind of type "+ItemStatus;
					Logger.debug();
				}
			} else if (ItemType.OtherFile == BookType) {
				File bookFile = new File(BookItem.getFilePath());
				if (!bookFile.exists()) {
					mToastMsg = this.owner.context.getText(R.string.bookread_cannotopen);
					BookUtils.showToast(this.owner.context, mToastMsg);

				} else {
					// Any exception from building or starting the intent, such as no activity
					// handling it, is caught and shown as a cannot-open toast.
					try {
						Intent mIntent = new Intent();
						mIntent.setAction("android.intent.action.VIEW");

						Uri mUri = Uri.fromFile(new File(BookItem.getFilePath()));
						if(BookItem.getFilePath().endsWith("txt")) {
							mIntent.setDataAndType(mUri, "text/plain");
						} else if(BookItem.getFilePath().endsWith("mp3")) {
							mIntent.setDataAndType(mUri, "audio/*");
						} else if(BookItem.getFilePath().endsWith("epub")) {
							mIntent.setDataAndType(mUri, "application/epub+zip");
						}

						this.owner.context.startActivity(mIntent);
					} catch (Exception e) {
						e.printStackTrace();
						mToastMsg = this.owner.context.getText(R.string.notify_cannot_open);
						BookUtils.showToast(this.owner.context, mToastMsg);
					}
				}
			}else {
					// Types other than Folder, Pdf and OtherFile are only logged.
					mSub="what kind of Type "+BookType;
					Logger.debug();
				}
		}
	}
}

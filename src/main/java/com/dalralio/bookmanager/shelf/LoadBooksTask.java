/*
 * Background task that fills the folder list. When the current StorageInfo is mounted, it lists
 * the storage roots as Folder items; otherwise it lists the current folder's path. Results go to
 * the owner's callbackHandler as message what=2. An empty outcome goes instead to
 * FolderAdapter.notifyEmptyView with the state that the ActiveStateHolder collected. Enqueueing is
 * re-enabled at the end on every path.
 */
package com.dalralio.bookmanager.shelf;

import android.content.Context;
import android.os.Message;

import com.dalralio.bookmanager.Logger;
import com.dalralio.bookmanager.active.ActiveEvent;
import com.dalralio.bookmanager.active.ActiveStateHolder;
import com.dalralio.bookmanager.active.StringPool;
import com.dalralio.bookmanager.active.Task;
import com.dalralio.bookmanager.preview.ItemType;

import java.io.File;
import java.util.ArrayList;

//加载书籍任务
final class LoadBooksTask extends Task {
	final FolderAdapter owner;

	LoadBooksTask(FolderAdapter f) {
		super();
		this.owner = f;
	}

	//获取当前任务名
	@Override
	public final String name() {
		return "QuestGetDate";
	}

    //执行任务
	@Override
	public final void run() {
		String mSub=FolderAdapter.TAG;
		Logger.debug();
		if(owner.currentFolder == null) {
			// A missing folder is created as a mounted one, so the first run lists the storage
			// roots.
			owner.currentFolder = new StorageInfo(owner, true);
		}

		ActiveStateHolder mHolder = new ActiveStateHolder();
		if(owner.currentFolder.isMounted) {
            owner.folderItems.clear();
            //清除原来的文件Item
            owner.fileItems.clear();
            //获取存储路径并更新状态
			ArrayList mStorages = owner.activeManager.getStoreDiskPaths(mHolder);
			int sCount = mStorages.size();
			if(sCount == 0) {
                ActiveEvent mEvent = mHolder.getState();
				FolderAdapter.notifyEmptyView(owner, mEvent);
			} else {
				ArrayList mSubFolders =new ArrayList();
				BookItem mItem =null;

				for(int i = 0; i < sCount; i++) {
					mItem = BookItem.createByType(ItemType.Folder);
					String path = (String)mStorages.get(i);
					String[] mNames = (new File(path)).list();
					// File.list returns null when the path cannot be listed, so the entry count
					// falls back to 0.
					long mDirCount = mNames == null ? 0L : (long)mNames.length;
					Context context = owner.context;

					mItem.setInfoWithPinyin(path, StringPool.intern((new File(path)).getName()), mDirCount);
					mSubFolders.add(mItem);
				}

				// mItem is the last root built in the loop, so with roots /a/x and /a/y the
				// current folder becomes /a.
				owner.currentFolder.setPathAndName(new File(mItem.getFilePath()).getParent());
				Message mMegToUI = Message.obtain();
				mMegToUI.what = 2;
				mMegToUI.obj = mSubFolders;
				owner.callbackHandler.sendMessage(mMegToUI);
			}
		} else {
			ArrayList mFiles = owner.activeManager.listItemsInFolder(owner.currentFolder.path, mHolder);
			if(mFiles != null && !mFiles.isEmpty()) {
				Message mMsg = Message.obtain();
				mMsg.what = 2;
				mMsg.obj = mFiles;
				owner.callbackHandler.sendMessage(mMsg);
			} else {
				ActiveEvent mEvent = mHolder.getState();
				FolderAdapter.notifyEmptyView(owner, mEvent);
			}
		}

		FolderAdapter.enableEnqueue(owner);
	}
}

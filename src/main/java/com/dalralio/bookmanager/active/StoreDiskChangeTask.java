/*
 * Reacts to storage mount changes: after an optional delay it collects mounted and unmounted disk
 * paths, shows a toast and notifies listeners for removed disks, then for mounted ones refreshes
 * the store and queues a background scan. Without scoped storage the lists come from the store's
 * mount state; with it, both lists hold only the default sdcard path. The lists are kept in the
 * manager's cachedFiles and cachedPaths fields, which the later steps read.
 */
package com.dalralio.bookmanager.active;

import android.content.Context;
import android.os.Build;

import com.dalralio.bookmanager.Logger;
import com.dalralio.special.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

final class StoreDiskChangeTask extends Task {
	final BookDownloadManager manager;

	StoreDiskChangeTask(BookDownloadManager bookdownloadmanager) {
		super();
		manager = bookdownloadmanager;
	}

	@Override
	public final String name() {
		return "storeDiskChangeNotify";
	}

	/**
	 * API 17 及以上先等待5秒，再根据挂载/卸载的存储磁盘通知监听者并加入扫描任务
	 */
	@Override
	public final void run() {
		// Build.VERSION.SDK is a string and is parsed for the comparison; an interrupt ends the
		// wait early and processing continues.
		if (Integer.parseInt(Build.VERSION.SDK) >= 17) {
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// The map is read by key: mounted fills cachedFiles and umounted fills cachedPaths.
		if(!MountManager.scopedStorage) {
			HashMap<String, ArrayList<String>> map = manager.storeDisks
					.refreshMountState();
			Logger.trace();
			manager.cachedFiles = map.get("mounted");
			manager.cachedPaths = map.get("umounted");
		} else {
			manager.cachedFiles =  new ArrayList<String>();
			manager.cachedPaths =  new ArrayList<String>();
			manager.cachedFiles.add(MountManager.defaultSdcardPath);
			manager.cachedPaths .add(MountManager.defaultSdcardPath);
		}
		String s;
		if (manager.cachedPaths.size() == 0)
			// 如果没有卸载目录
			;
		else
		// 清除卸载的存储磁盘
		{
			s = "";
			// Builds one line per unmounted disk, e.g. two paths give the first disk's display
			// name and unmount text, a newline, then the same for the second; each display name
			// comes from the path's last segment.
			for (int j = 0; j < manager.cachedPaths.size(); j++) {
				if (j != 0) {
					s += "\n";
				}
				String s1 = manager.cachedPaths.get(j);
				Object obj = StoreDiskNames.getDisplayName((new File(s1)).getName());
				Context context = BookDownloadManager.context;
				String s2 = s + (((String) (obj)) + " ");
				Context context1 = BookDownloadManager.context;
				s = s2 + context1.getResources().getString(R.string.storedisk_umount);
			}

			BookDownloadManager.observerHandler
					.post(new ToastRunnable(this, s));
			// When handleRemovedDisks returns false, listeners get StoreDiskRm; otherwise covers
			// under the first unmounted path are removed between MountScaning and
			// ExterOnInterRemoved events. FolderRemove is sent in both cases.
			if (!manager.storeDisks.handleRemovedDisks(manager.cachedPaths)) {
				manager.notifyListeners(ActiveEvent.StoreDiskRm);
			} else {
				manager.notifyListeners(ActiveEvent.MountScaning);
				manager.storeDisks.removeCoverObjectsUnder(manager.cachedPaths
						.get(0));
				manager.notifyListeners(ActiveEvent.ExterOnInterRemoved);
			}
			manager.notifyListeners(ActiveEvent.FolderRemove);
		}
		if (manager.cachedFiles.size() != 0) {
			// 显示有挂载磁盘
			s = BookDownloadManager.context.getResources().getString(
					R.string.storedisk_mount).toString();
			BookDownloadManager.observerHandler
					.post(new MountToastRunnable(this, s));
			manager.storeDisks.refreshMountedDisks(manager.cachedFiles);
			manager.notifyListeners(ActiveEvent.MountScaning);

			manager.notifyListeners(ActiveEvent.FolderMounted);
			/** 有扫描目录加入目录 */
			manager.backgroundQueue.enqueue(new ScanStoreTask(this),
					RepeatPolicy.ClearOther);
		} else {
			// UnMountDisk is sent whenever no disk is mounted, even after unmounted disks were
			// handled above.
			manager.notifyListeners(ActiveEvent.UnMountDisk);	
		}
	}
}

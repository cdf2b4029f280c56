package com.dalralio.bookmanager.shelf;

import android.view.View;
import android.view.animation.Animation;

import com.dalralio.bookmanager.BookUtils;
import com.dalralio.bookmanager.Logger;
import com.dalralio.bookmanager.active.ActiveEvent;
import com.dalralio.bookmanager.category.Category;
import com.dalralio.bookmanager.netdisk.NetDiskManager;
import com.dalralio.bookmanager.netdisk.NetDiskTokenStore;
import com.dalralio.bookmanager.netdisk.UploadOptionDialog;
import com.dalralio.special.R;

final class AnimationEndListener
    implements android.view.animation.Animation.AnimationListener {

	final StoreDiskManager manager;
	final Category status;

    AnimationEndListener(StoreDiskManager storediskmanager, Category category) {
        manager = storediskmanager;
        status = category;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
    	boolean flag1 = true;
        if (status.getId() == 0x10001) {
            if (!manager.networkConnected) {
            	NetDiskTokenStore.setLoginStatus(false);
            	BookUtils.showToast(manager.context, manager.context.getString(R.string.netdisk_netunconnect));
            } else
            if (NetDiskTokenStore.isLoggedIn()) {
                if ((BookItem)manager.anchorView.getTag() != null) {
                    if (!manager.netDiskManager.isServiceReady()) {
                        manager.netDiskManager.setSelectedFile((BookItem)manager.anchorView.getTag());
                        (new UploadOptionDialog(manager.context, 16)).show();
                    } else {
                        manager.netDiskManager.setOperateMode(1);
                    }
                } else {
                    String s = StoreDiskManager.TAG;
                    Logger.debug();
                }
            } else
            if (null != (BookItem)manager.anchorView.getTag()) {
                if (!manager.netDiskManager.isServiceReady()) {
                    manager.netDiskManager.setSelectedFile((BookItem)manager.anchorView.getTag());
                    manager.netDiskManager.startLoad(manager.context, 16, (BookItem)manager.anchorView.getTag());
                } else {
                    manager.netDiskManager.setOperateMode(1);
                }
            }
            if (null != manager.animatingView) {
                for (int j = 0; j < manager.animatingViews.size(); j++) {
                    manager.containerView.removeView((View)manager.animatingViews.get(j));
                }
                manager.animatingViews.clear();
                manager.refreshShelf();
                manager.refreshTitle();
            }
        } else {
            BookItem bookitem = (BookItem)manager.anchorView.getTag();
            // Only a local rename notifies listeners of the category change
            boolean flag;
            if (manager.isNetDiskMode()) {
                if (!manager.networkConnected) {
                	NetDiskTokenStore.setLoginStatus(false);
                	BookUtils.showToast(manager.context, manager.context.getString(R.string.netdisk_netunconnect));
                	flag = false;
                } else {
                    bookitem.setCustomName(status.getName());
                    if (!manager.netDiskManager.isServiceRunning()) {
                        manager.netDiskManager.setSelectedFile(bookitem);
                        NetDiskManager.refreshList();
                        flag = false;
                    } else {
                        manager.netDiskManager.setOperateMode(2);
                        flag = false;
                    }
                }
            } else {
                bookitem.setCustomNameAndSave(status.getName());
                flag = flag1;
                if (bookitem.isLocked()) {
                    bookitem.setLocked(false);
                }
            }
            if (null != manager.animatingView) {
                for (int i = 0; i < manager.animatingViews.size(); i++) {
                    manager.containerView.removeView((View)manager.animatingViews.get(i));
                }
                manager.animatingViews.clear();
                manager.refreshShelf();
                manager.refreshTitle();
                if (flag)
                    manager.downloadManager.notifyListeners(ActiveEvent.ChangeCategory);
            }
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}

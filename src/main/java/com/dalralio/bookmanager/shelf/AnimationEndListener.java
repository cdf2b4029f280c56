/*
 * Finishes a drag-and-drop on the shelf once the drop animation ends, using the book read from the
 * tag of the adapter's drag view. When the target category has type 0x10001, the book goes to the
 * net-disk manager; for any other type, the book is renamed into the target category. Either way,
 * if a drag container exists, every floating drag view is removed from the window manager, the
 * list is cleared, and the shelf and category title are refreshed. When the adapter's connected
 * flag is false, the login status is reset and a toast is shown instead of any transfer.
 */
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

	final ShelfAdapter manager;
	/**
	 * The drop target; its type picks the branch, and its name becomes the book's custom name in
	 * the rename branch.
	 */
	final Category status;

    AnimationEndListener(ShelfAdapter storediskmanager, Category category) {
        manager = storediskmanager;
        status = category;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
    	boolean flag1 = true;
        // Type 0x10001 takes the net-disk path; any other type is handled as a category move.
        if (status.getType() == 0x10001) {
            if (!manager.connected) {
            	NetDiskTokenStore.setLoginStatus(false);
            	BookUtils.showToast(manager.context, manager.context.getString(R.string.netdisk_netunconnect));
            } else
            if (NetDiskTokenStore.isLoggedIn()) {
                if ((BookItem)manager.dragView.getTag() != null) {
                    // When the service is not ready, the book is stored as the selected file
                    // before the upload dialog opens; otherwise only the operate mode is set to 1.
                    if (!manager.netDiskManager.isServiceReady()) {
                        manager.netDiskManager.setSelectedFile((BookItem)manager.dragView.getTag());
                        (new UploadOptionDialog(manager.context, 16)).show();
                    } else {
                        manager.netDiskManager.setOperateMode(1);
                    }
                } else {
                    Logger.debug();
                }
            } else
            if (null != (BookItem)manager.dragView.getTag()) {
                if (!manager.netDiskManager.isServiceReady()) {
                    manager.netDiskManager.setSelectedFile((BookItem)manager.dragView.getTag());
                    manager.netDiskManager.startLoad(manager.context, 16, (BookItem)manager.dragView.getTag());
                } else {
                    manager.netDiskManager.setOperateMode(1);
                }
            }
            // Each view is removed from the window manager before the list is cleared, so none
            // stays attached to the window.
            if (null != manager.dragContainer) {
                for (int j = 0; j < manager.dragViews.size(); j++) {
                    manager.windowManager.removeView((View)manager.dragViews.get(j));
                }
                manager.dragViews.clear();
                manager.refreshView();
                manager.refreshCategoryTitle();
            }
        } else {
            BookItem bookitem = (BookItem)manager.dragView.getTag();
            // Only a local rename notifies listeners of the category change
            boolean flag;
            if (manager.isNetDiskSelected()) {
                if (!manager.connected) {
                	NetDiskTokenStore.setLoginStatus(false);
                	BookUtils.showToast(manager.context, manager.context.getString(R.string.netdisk_netunconnect));
                	flag = false;
                } else {
                    // Sets the name without the save call used on the local branch, and every path
                    // here leaves flag false.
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
                // Local books are renamed and saved, and a locked book is unlocked by the move.
                bookitem.setCustomNameAndSave(status.getName());
                flag = flag1;
                if (bookitem.isLocked()) {
                    bookitem.setLocked(false);
                }
            }
            if (null != manager.dragContainer) {
                for (int i = 0; i < manager.dragViews.size(); i++) {
                    manager.windowManager.removeView((View)manager.dragViews.get(i));
                }
                manager.dragViews.clear();
                manager.refreshView();
                manager.refreshCategoryTitle();
                // The event is sent only inside the drag-container check, so without a container
                // no listener hears of a local move.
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

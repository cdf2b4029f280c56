/*
 * Callbacks for the shelf switching between grouped (mode 1) and flat (mode 2) display. Showing
 * records a change-category event and opens the classification. Progress applies the new mode with
 * a grid size taken from ShelfView, and finishing sets the adapter's connected flag. Dismissing
 * shows the shelf view or the list view to match the final mode.
 */
package com.dalralio.bookmanager.view;

import com.dalralio.bookmanager.Logger;
import com.dalralio.bookmanager.active.ActiveEvent;
import com.dalralio.bookmanager.activity.MainActivity;
import com.dalralio.bookmanager.shelf.BookViewCallbacks;

final class ViewModeListener implements BookViewCallbacks
{
    final ShelfView owner;
    
    ViewModeListener(ShelfView onwer)
    {
        this.owner = onwer;
    }
    
    @Override
    public final void onShow()
    {
        //关联设备切换至分类时
        Logger.debug();
        owner.downloadManager.trackEvent(ActiveEvent.ChangeCategory);
        ((MainActivity) owner.activity).openClassification();
    }
    
    @Override
    public final void onProgress(int type)
    {
        // Both branches work the same way and apply the mode only when it differs from the current
        // one. A repeated call with the same type therefore leaves the adapter untouched.
        if (1 == type)
        {
            // 去分类
            if (owner.shelfAdapter.getMode() != type)
            {
                // Visibility of the classification list is passed to getShelfGrid, and its two
                // returned values become the adapter's grid size.
                boolean hasFilter = owner.classificationListView.isShown();
                int[] items = owner.getShelfGrid(type, hasFilter);
                owner.shelfAdapter.setTypeMode(type, items[0], items[1]);
            }
        }
        else if (2 == type)
        {
            // 去平铺
            if (owner.shelfAdapter.getMode() != type)
            {
                boolean hasFilter = owner.classificationListView.isShown();
                int[] items = owner.getShelfGrid(type, hasFilter);
                owner.shelfAdapter.setTypeMode(type, items[0], items[1]);
            }
        }
        else
        {
            // Any type other than 1 or 2 is only logged.
            Logger.error();
        }
    }
    
    @Override
    public final void onFinished(boolean isGridMode)
    {
        owner.shelfAdapter.setConnected(isGridMode);
    }
    
    @Override
    public final void onDismiss()
    {
        if (owner.shelfAdapter.getMode() == 1)
        {
            owner.showShelfMode();
        }
        else
        {
            owner.showListMode();
        }
    }
    
}

/*
 * Manage-menu click handler. Its effect depends on the clicked view's Integer tag and on
 * ShelfView's manageMode (0, -1 or -2), and it adjusts the shelf adapter's selection state. Every
 * click, whatever the tag, is then reported to ShelfView.onManageMenuItemClick.
 */
package com.dalralio.bookmanager.view;

import android.view.View;

import com.dalralio.bookmanager.activity.MainActivity;

final class ViewFilterClickListener implements View.OnClickListener
{
    final ShelfView owner;
    
    ViewFilterClickListener(ShelfView onwer)
    {
        this.owner = onwer;
    }
    
    @Override
    public final void onClick(View v)
    {
        int filterCategory = (Integer) v.getTag();
        // 如果是从平铺状态点击切换按钮切换到分类
        switch (filterCategory)
        {
        // Tag 1: in mode 0, turns on select mode without checkboxes and opens the classification
        // in MainActivity. In mode -1, turns checkboxes on. In other modes the adapter is left
        // unchanged.
        case 1:
            if (owner.manageMode == 0)
            {
                owner.shelfAdapter.setCheckable(false);
                owner.shelfAdapter.setSelectMode(true);
                ((MainActivity) owner.activity).openClassification();
                owner.shelfAdapter.refreshView();
            }
            else if (owner.manageMode == -1)
            {
                owner.shelfAdapter.setCheckable(true);
                owner.shelfAdapter.refreshView();
            }
            break;
            
        // Tag 2: in mode 0, enters select mode and unlocks all items. In mode -1, updates the
        // checked state. In mode -2, only shows the delete confirmation, with no refresh.
        case 2:
            if (owner.manageMode == 0)
            {
                owner.shelfAdapter.setSelectMode(true);
                owner.shelfAdapter.setAllLocked(false);
                owner.shelfAdapter.refreshView();
            }
            else if (owner.manageMode == -1)
            {
                owner.shelfAdapter.updateCheckedState();
                owner.shelfAdapter.refreshView();
            }
            else if (owner.manageMode == -2)
            {
                owner.shelfAdapter.showDeleteConfirm();
            }
            break;
            
        default:
            break;
        }
        // Runs for every tag, including unknown ones, after any adapter changes.
        ShelfView.onManageMenuItemClick(owner, filterCategory);
    }
    
}

/*
 * Applies a choice from the sort dialog. The clicked view's PagePosition tag gives a sort field
 * and an order, which go to the adapter for the current view type together with its existing
 * layout values. The dialog is then dismissed.
 */
package com.dalralio.bookmanager.view;

import android.view.View;

import com.dalralio.bookmanager.PagePosition;

final class ShelfItemClickListener implements View.OnClickListener
{
    final ShelfView owner;
    
    ShelfItemClickListener(ShelfView onwer)
    {
        this.owner = onwer;
    }
    
    @Override
    public final void onClick(View v)
    {
        PagePosition tag = (PagePosition) v.getTag();
        int flag = tag.position;
        int order = tag.size;
        if (ViewType.Shelf == owner.currentViewType)
        {
            // The layout values are read back and passed in again, so only the sort settings
            // change.
            int[] position = owner.shelfAdapter.getLayoutSize();
            owner.shelfAdapter.setSortType(position[0], position[1], flag, order);
            // Shelf and folder views report the sort with different operation codes, 256 and 512.
            ShelfView.handleBookOperation(owner, 256, flag);
            ShelfView.performItemOperation(owner, order);
        }
        else if (ViewType.Folder == owner.currentViewType)
        {
            int[] position = owner.folderAdapter.getLayoutInfo();
            owner.folderAdapter.setLayout(position[0], position[1], position[2], position[3], flag, order);
            ShelfView.handleBookOperation(owner, 512, flag);
            ShelfView.performItemOperation(owner, order);
        }
        owner.sortDialog.dismiss();
    }
    
}

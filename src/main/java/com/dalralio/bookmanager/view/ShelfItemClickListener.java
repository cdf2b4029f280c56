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
        if (ViewType.Shelf == owner.mode)
        {
            int[] position = owner.shelfAdapter.getSortState();
            owner.shelfAdapter.applySort(position[0], position[1], flag, order);
            owner.updateSortFlag(256, flag);
            owner.updateSortOrder(order);
        }
        else if (ViewType.Folder == owner.mode)
        {
            int[] position = owner.folderAdapter.getSortState();
            owner.folderAdapter.applySort(position[0], position[1], position[2], position[3], flag, order);
            owner.updateSortFlag(512, flag);
            owner.updateSortOrder(order);
        }
        owner.sortDialog.dismiss();
    }
    
}

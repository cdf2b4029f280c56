/*
 * Toolbar click handler that asks the folder adapter to show its sort options. It ignores the
 * clicked view.
 */
package com.dalralio.bookmanager.view;

import android.view.View;

final class ToolbarSortClickListener implements View.OnClickListener
{
    final ShelfView owner;
    
    ToolbarSortClickListener(ShelfView onwer)
    {
        this.owner = onwer;
    }
    
    @Override
    public final void onClick(View v)
    {
        owner.folderAdapter.showSort();
    }
    
    
}

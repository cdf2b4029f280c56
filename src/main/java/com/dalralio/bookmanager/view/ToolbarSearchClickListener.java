/*
 * Toolbar click handler that asks the folder adapter to show its search. It ignores the clicked
 * view.
 */
package com.dalralio.bookmanager.view;

import android.view.View;

final class ToolbarSearchClickListener implements View.OnClickListener
{
    final ShelfView owner;
    
    ToolbarSearchClickListener(ShelfView onwer)
    {
        this.owner = onwer;
    }
    
    @Override
    public final void onClick(View v)
    {
        owner.folderAdapter.showSearch();
    }
    
    
}

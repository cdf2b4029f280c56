/*
 * Toolbar click handler that asks the folder adapter to show its menu. It ignores the clicked
 * view.
 */
package com.dalralio.bookmanager.view;

import android.view.View;

final class ToolbarMenuClickListener implements View.OnClickListener
{
    final ShelfView owner;
    
    ToolbarMenuClickListener(ShelfView onwer)
    {
        this.owner = onwer;
    }
    
    @Override
    public final void onClick(View v)
    {
        owner.folderAdapter.showMenu();
    }
    
    
}

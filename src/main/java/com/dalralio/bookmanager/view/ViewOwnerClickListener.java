package com.dalralio.bookmanager.view;

import android.view.View;

/**
 * Click handler that asks the folder adapter to import the selected items. It ignores the clicked
 * view.
 */
final class ViewOwnerClickListener implements View.OnClickListener
{
    final ShelfView owner;
    
    ViewOwnerClickListener(ShelfView onwer)
    {
        this.owner = onwer;
    }
    
    @Override
    public final void onClick(View v)
    {
        owner.folderAdapter.importSelected();
    }
    
    
}

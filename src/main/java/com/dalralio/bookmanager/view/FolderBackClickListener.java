package com.dalralio.bookmanager.view;

import android.view.View;

final class FolderBackClickListener implements View.OnClickListener
{
    final ShelfView owner;
    
    FolderBackClickListener(ShelfView onwer)
    {
        this.owner = onwer;
    }
    
    @Override
    public final void onClick(View v)
    {
        owner.folderAdapter.navigateUp();
    }
}

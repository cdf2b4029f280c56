package com.dalralio.bookmanager.view;

import android.view.View;

final class SelectAllClickListener implements View.OnClickListener
{
    final ShelfView owner;
    
    SelectAllClickListener(ShelfView onwer)
    {
        this.owner = onwer;
    }
    
    @Override
    public final void onClick(View v)
    {
        owner.folderAdapter.toggleCheckAll();
    }
}

package com.dalralio.bookmanager.view;

import android.view.View;

final class ScanBackClickListener implements View.OnClickListener
{
    final ShelfView owner;
    
    ScanBackClickListener(ShelfView onwer)
    {
        this.owner = onwer;
    }
    
    @Override
    public final void onClick(View v)
    {
        owner.folderAdapter.navigateUp();
    }
}

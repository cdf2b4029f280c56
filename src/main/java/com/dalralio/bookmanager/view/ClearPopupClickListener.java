/*
 * Click handler that hides the ad layout and tells ShelfView to close the ad.
 */
package com.dalralio.bookmanager.view;

import android.view.View;

final class ClearPopupClickListener implements View.OnClickListener
{
    final ShelfView owner;
    
    ClearPopupClickListener(ShelfView onwer)
    {
        this.owner = onwer;
    }
    
    @Override
    public final void onClick(View v)
    {
        // Does nothing when no ad layout exists.
        if (null != owner.adLayout)
        {
            owner.adLayout.setVisibility(View.GONE);
            ShelfView.closeAd(owner);
        }
    }
    
    
}

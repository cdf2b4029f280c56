/*
 * Records the advertisement gallery's selected position in mHomepageAdvertisementPosition. The
 * auto-rotation task reads it to step to the next ad. Clearing the selection leaves the last
 * stored position in place.
 */
package com.dalralio.bookstore.activity;

import android.view.View;
import android.widget.AdapterView;

class ShopViewLocal$12 implements AdapterView.OnItemSelectedListener {
    final ShopViewLocal shopView;
    
    ShopViewLocal$12(final ShopViewLocal shopview) {
        super();
        this.shopView = shopview;
    }
    
    public void onItemSelected(final AdapterView<?> adapterView, final View view, final int mHomepageAdvertisementPosition, final long n) {
        this.shopView.mHomepageAdvertisementPosition = mHomepageAdvertisementPosition;
    }
    
    public void onNothingSelected(final AdapterView<?> adapterView) {
    }
}

/*
 * Relays visibility changes reported by the category adapter to the left and right navigation
 * arrow views of the shop. The value is passed straight through, such as View.VISIBLE or
 * View.GONE.
 */
package com.dalralio.bookstore.activity;

import com.dalralio.bookstore.adapter.NavigationVisibilityListener;

class ShopViewLocal$2 implements NavigationVisibilityListener {
    final ShopViewLocal shopView;
    
    ShopViewLocal$2(final ShopViewLocal shopview) {
        super();
        this.shopView = shopview;
    }
    
    @Override
    public void showLeft(final int visibility) {
        this.shopView.mCategoryNavigationLeft.setVisibility(visibility);
    }
    
    @Override
    public void showRight(final int visibility) {
        this.shopView.mCategoryNavigationRight.setVisibility(visibility);
    }
}

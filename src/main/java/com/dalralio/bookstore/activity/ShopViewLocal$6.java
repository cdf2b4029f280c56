/*
 * Click handler that reloads the home-page data and switches the body back to the home view, 0.
 * The -1 means no category index is given.
 */
package com.dalralio.bookstore.activity;

import android.view.View;

class ShopViewLocal$6 implements View.OnClickListener {
    final ShopViewLocal shopView;
    
    ShopViewLocal$6(final ShopViewLocal shopview) {
        super();
        this.shopView = shopview;
    }
    
    public void onClick(final View view) {
        this.shopView.getHomePageInfos();
        this.shopView.switchCurrentView(0, -1);
    }
}

/*
 * Starts a new GetDataTask for both pull-down and pull-up refresh, so either gesture loads the
 * next page of the current category.
 */
package com.dalralio.bookstore.activity;

import com.dalralio.bookstore.view.PullToRefreshListener;

class ShopViewLocal$9 implements PullToRefreshListener {
    final ShopViewLocal shopView;
    
    ShopViewLocal$9(final ShopViewLocal shopview) {
        super();
        this.shopView = shopview;
    }
    
    @Override
    public void onPullDownToRefresh() {
        new ShopViewLocal$GetDataTask(this.shopView).execute(new Void[0]);
    }
    
    @Override
    public void onPullUpToRefresh() {
        new ShopViewLocal$GetDataTask(this.shopView).execute(new Void[0]);
    }
}

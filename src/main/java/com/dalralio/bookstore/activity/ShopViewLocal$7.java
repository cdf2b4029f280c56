/*
 * Scroll listener for the book grid. It tells the adapter when a fling starts and ends, so item
 * rendering can change while the grid is moving. Only scroll state changes are handled; per-frame
 * scroll positions are ignored.
 */
package com.dalralio.bookstore.activity;

import android.widget.AbsListView;

import com.dalralio.bookmanager.Logger;

class ShopViewLocal$7 implements AbsListView.OnScrollListener {
    final ShopViewLocal shopView;
    
    ShopViewLocal$7(final ShopViewLocal shopview) {
        super();
        this.shopView = shopview;
    }
    
    public void onScroll(final AbsListView absListView, final int n, final int n2, final int n3) {
    }
    
    public void onScrollStateChanged(final AbsListView absListView, final int scrolling) {
        // State 0 is AbsListView.SCROLL_STATE_IDLE: the adapter leaves fling mode and refreshes
        // every row. State 2 is SCROLL_STATE_FLING. State 1, touch scrolling, leaves the flag
        // unchanged.
        if (scrolling == 0) {
            Logger.log("scroll stop ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~", " ");
            this.shopView.mBookListViewAdapterForGridView.setScrolling(false);
            this.shopView.mBookListViewAdapterForGridView.notifyDataSetChanged();
        }
        else if (scrolling == 2) {
            this.shopView.mBookListViewAdapterForGridView.setScrolling(true);
        }
    }
}

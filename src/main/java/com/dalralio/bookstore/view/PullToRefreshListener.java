package com.dalralio.bookstore.view;

public interface PullToRefreshListener {
    void onPullDownToRefresh();

    void onPullUpToRefresh();
}

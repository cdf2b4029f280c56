package com.dalralio.bookstore.adapter;

public interface NavigationVisibilityListener {
    void onChanged(boolean canScrollLeft, boolean canScrollRight);
}

package com.dalralio.bookstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

import com.dalralio.bookstore.adapter.NavigationVisibilityListener;

/**
 * Horizontal category strip; tells its listener whether categories lie hidden on either side.
 */
public class LocalHorizontialListView extends Gallery {
    private NavigationVisibilityListener mNavigationListener;

    public LocalHorizontialListView(Context context) {
        super(context);
    }

    public LocalHorizontialListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNavigationListener(NavigationVisibilityListener listener) {
        mNavigationListener = listener;
    }

    public void refreshNavigation() {
        if (mNavigationListener != null) {
            int count = getAdapter() == null ? 0 : getAdapter().getCount();
            mNavigationListener.onChanged(getFirstVisiblePosition() > 0,
                    count > 0 && getLastVisiblePosition() < count - 1);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        refreshNavigation();
    }
}

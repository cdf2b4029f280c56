package com.dalralio.bookstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.GridView;

/**
 * A GridView that asks its listener for more books when it is pulled down at its top or up at its end.
 */
public class PullToRefreshGridView extends FrameLayout {
    private static final int PULL_DISTANCE = 80;

    private GridView mGridView;
    private PullToRefreshListener mListener;
    private boolean mRefreshing = false;
    private float mDownY;

    public PullToRefreshGridView(Context context) {
        this(context, null);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGridView = new GridView(context, attrs);
        mGridView.setId(NO_ID);
        addView(mGridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public GridView getRefreshableView() {
        return mGridView;
    }

    public void setOnRefreshListener(PullToRefreshListener listener) {
        mListener = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public void onRefreshComplete() {
        mRefreshing = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP && !mRefreshing && mListener != null) {
            float distance = event.getY() - mDownY;
            if (distance > PULL_DISTANCE && !mGridView.canScrollVertically(-1)) {
                mRefreshing = true;
                mListener.onPullDownToRefresh();
            } else if (distance < -PULL_DISTANCE && !mGridView.canScrollVertically(1)) {
                mRefreshing = true;
                mListener.onPullUpToRefresh();
            }
        }
        return super.dispatchTouchEvent(event);
    }
}

package com.dalralio.bookmanager.view.viewflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * A horizontally scrollable ViewGroup with its pages taken from an {@link Adapter}: it keeps the current
 * page and one page on either side as children, snaps to a page after a drag or a fling and tells the
 * {@link PositionListener} and the {@link CircleFlowIndicator} which page is shown.
 */
public class ViewFlow extends AdapterView<Adapter> {

    private static final int SIDE_BUFFER = 1;
    private static final int SNAP_VELOCITY = 1000;

    Adapter adapter;
    int currentAdapterIndex;
    int currentBufferIndex;
    FirstLayoutListener firstLayoutListener = new FirstLayoutListener(this);

    private final RecycleBin recycleBin = new RecycleBin(this);
    private AdapterDataObserver dataObserver;
    private PositionListener viewSwitchListener;
    private CircleFlowIndicator indicator;
    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private final int touchSlop;
    private float lastMotionX;
    private boolean dragging;

    public ViewFlow(Context context) {
        this(context, null);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter newAdapter) {
        if (adapter != null && dataObserver != null) {
            adapter.unregisterDataSetObserver(dataObserver);
        }
        adapter = newAdapter;
        if (adapter != null) {
            dataObserver = new AdapterDataObserver(this);
            adapter.registerDataSetObserver(dataObserver);
            recycleBin.setViewTypeCount(adapter.getViewTypeCount());
        }
        currentAdapterIndex = 0;
        getViewTreeObserver().addOnGlobalLayoutListener(firstLayoutListener);
        reset();
    }

    public void setFlowIndicator(CircleFlowIndicator flowIndicator) {
        indicator = flowIndicator;
        if (indicator != null) {
            indicator.setViewFlow(this);
        }
    }

    public void setOnViewSwitchListener(PositionListener listener) {
        viewSwitchListener = listener;
    }

    @Override
    public View getSelectedView() {
        return currentBufferIndex < getChildCount() ? getChildAt(currentBufferIndex) : null;
    }

    @Override
    public void setSelection(int position) {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        currentAdapterIndex = Math.max(0, Math.min(position, adapter.getCount() - 1));
        reset();
        if (viewSwitchListener != null) {
            viewSwitchListener.onPositionChanged(currentAdapterIndex);
        }
        if (indicator != null) {
            indicator.onPositionChanged(currentAdapterIndex);
        }
    }

    /**
     * rebuilds the children around currentAdapterIndex
     */
    final void reset() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            recycleBin.addScrapView(getChildAt(i));
        }
        removeAllViewsInLayout();
        currentBufferIndex = 0;
        if (adapter == null || adapter.getCount() == 0) {
            requestLayout();
            return;
        }
        int first = Math.max(0, currentAdapterIndex - SIDE_BUFFER);
        int last = Math.min(adapter.getCount() - 1, currentAdapterIndex + SIDE_BUFFER);
        for (int position = first; position <= last; position++) {
            View child = adapter.getView(position, recycleBin.getScrapView(position), this);
            FlowLayoutParams lp = new FlowLayoutParams();
            lp.viewType = adapter.getItemViewType(position);
            lp.position = position;
            addViewInLayout(child, -1, lp, true);
        }
        currentBufferIndex = currentAdapterIndex - first;
        scrollTo(currentBufferIndex * getWidth(), 0);
        requestLayout();
    }

    final void recycleView(View view) {
        if (view != null) {
            removeDetachedView(view, false);
        }
    }

    @Override
    protected void detachViewFromParent(View child) {
        super.detachViewFromParent(child);
    }

    static View retrieveFromScrap(ArrayList scrapViews, int position) {
        int size = scrapViews.size();
        if (size <= 0) {
            return null;
        }
        for (int i = 0; i < size; i++) {
            View view = (View) scrapViews.get(i);
            if (((FlowLayoutParams) view.getLayoutParams()).position == position) {
                scrapViews.remove(i);
                return view;
            }
        }
        return (View) scrapViews.remove(size - 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
        if (scroller.isFinished()) {
            scrollTo(currentBufferIndex * (r - l), 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastMotionX = ev.getX();
                dragging = !scroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - lastMotionX) > touchSlop) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getChildCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastMotionX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                int deltaX = (int) (lastMotionX - ev.getX());
                lastMotionX = ev.getX();
                int maxX = (getChildCount() - 1) * getWidth();
                scrollTo(Math.max(0, Math.min(getScrollX() + deltaX, maxX)), 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                int velocityX = (int) velocityTracker.getXVelocity();
                int target;
                if (velocityX > SNAP_VELOCITY && currentBufferIndex > 0) {
                    target = currentBufferIndex - 1;
                } else if (velocityX < -SNAP_VELOCITY && currentBufferIndex < getChildCount() - 1) {
                    target = currentBufferIndex + 1;
                } else {
                    target = getWidth() == 0 ? currentBufferIndex : (getScrollX() + getWidth() / 2) / getWidth();
                }
                snapToBuffer(target);
                velocityTracker.recycle();
                velocityTracker = null;
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    private void snapToBuffer(int bufferIndex) {
        bufferIndex = Math.max(0, Math.min(bufferIndex, getChildCount() - 1));
        int newAdapterIndex = currentAdapterIndex + bufferIndex - currentBufferIndex;
        currentBufferIndex = bufferIndex;
        int delta = bufferIndex * getWidth() - getScrollX();
        scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
        invalidate();
        if (newAdapterIndex != currentAdapterIndex) {
            currentAdapterIndex = newAdapterIndex;
            if (viewSwitchListener != null) {
                viewSwitchListener.onPositionChanged(currentAdapterIndex);
            }
            if (indicator != null) {
                indicator.onPositionChanged(currentAdapterIndex);
            }
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        } else if (getChildCount() > 0 && currentBufferIndex != Math.min(currentAdapterIndex, SIDE_BUFFER)) {
            // the page has settled at a buffer edge: rebuild the buffer around it
            reset();
        }
    }
}

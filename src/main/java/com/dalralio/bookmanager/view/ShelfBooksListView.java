/*
 * A list view for shelf books that lets its ShelfAdapter handle drag gestures first. Both the
 * intercept and touch handlers pass each event to the adapter's handleDragEvent and consume it
 * when that returns true; otherwise normal ListView handling runs. findDownloadView searches the
 * row views currently attached for the download view of a given preview item.
 */
package com.dalralio.bookmanager.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.dalralio.bookmanager.Logger;
import com.dalralio.bookmanager.preview.PreviewItem;
import com.dalralio.bookmanager.shelf.ShelfAdapter;

public class ShelfBooksListView extends ListView {

    private static final String TAG = ShelfBooksListView.class.getSimpleName();
    private ShelfAdapter adapter;

    public ShelfBooksListView(Context context) {
        super(context);
        bindAdapter();
    }

    public ShelfBooksListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        bindAdapter();
    }

    public ShelfBooksListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bindAdapter();
    }

    private void bindAdapter() {
        // No adapter has been set yet during construction, so this stores null; the touch handlers
        // fetch the adapter on the first event.
        adapter = (ShelfAdapter) this.getAdapter();
    }

    public final View findDownloadView(PreviewItem item, int dividerIndex) {
        View downloadView = null;
        // dividerIndex is used only for this bounds check against the child count; an out-of-range
        // index or a null item is logged and gives null.
        if (item == null || dividerIndex >= this.getChildCount() || dividerIndex < 0) {
            Logger.error();
        } else {
            // The children are scanned in order and the first match wins, so only rows that
            // currently exist as child views are searched.
            for (int i = 0; i < this.getChildCount(); ++i) {
                this.getAdapter();
                downloadView = ShelfAdapter.findDownloadView(item, this.getChildAt(i));
                if (downloadView != null) {
                    break;
                }
            }
        }
        return downloadView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (adapter != null) {
            if (adapter.handleDragEvent(ev)) {
                return true;
            }
        } else {
            // The adapter is fetched on first use, and the cast requires the adapter set on this
            // list to be a ShelfAdapter. Returning true here takes the gesture away from the child
            // rows.
            adapter = (ShelfAdapter) this.getAdapter();
            if (adapter.handleDragEvent(ev)) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (adapter != null) {
            if (adapter.handleDragEvent(ev)) {
                return true;
            }
        } else {
            // The same lazy fetch as in the intercept handler; a drag the adapter handles is
            // consumed before the list's own scrolling.
            adapter = (ShelfAdapter) this.getAdapter();
            if (adapter.handleDragEvent(ev)) {
                return true;
            }
        }
        return super.onTouchEvent(ev);
    }

}

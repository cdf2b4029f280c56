/*
 * List-row variant of the download view: it inflates the list item layout, replaces the pause icon
 * with a list version, and its mask fills horizontally from the right edge instead of vertically.
 */
package com.dalralio.bookmanager.view;

import android.graphics.Rect;
import android.graphics.Canvas;
import android.content.Context;
import android.util.AttributeSet;

import com.dalralio.bookmanager.preview.IconFactory;
import com.dalralio.special.R;

public class BookDownloadViewForList extends BookDownloadView {

    public BookDownloadViewForList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final void initDrawables() {
        super.initDrawables();
        // The super call builds all four entries first, so only the pause entry at index 2 is
        // replaced.
        drawables[2] = IconFactory.getInstance().getPauseListIcon();
    }

    @Override
    protected final void initLayout(Context context) {
        inflate(context, R.layout.booklist_item_download, this);
    }

    public static class BookDownloadMaskViewForList extends BookDownloadView.BookDownloadMaskView {

        public BookDownloadMaskViewForList(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public final void setProgress(float progress) {
            this.progress = progress;
            // With a width of 300 and progress 0.5, columns 0 to 150 are redrawn, and onDraw fills
            // the mask from column 150 to 300.
            this.invalidate(new Rect(0, 0, (int) (getWidth() * this.progress), getHeight()));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.save();
            canvas.clipRect((int) (getWidth() * this.progress), 0, getWidth(), getHeight());
            canvas.drawColor(maskColor);
            canvas.restore();
        }
    }
}

package com.dalralio.bookmanager.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

public class BookDownloadViewForList$BookDownloadMaskViewForList extends BookDownloadView$BookDownloadMaskView {

    public BookDownloadViewForList$BookDownloadMaskViewForList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void setProgress(float progress) {
        this.progress = progress;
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

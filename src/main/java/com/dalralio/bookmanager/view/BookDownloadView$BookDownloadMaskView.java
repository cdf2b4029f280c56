package com.dalralio.bookmanager.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.dalralio.special.R;

public class BookDownloadView$BookDownloadMaskView extends View {

    protected float progress;
    protected int maskColor;

    public BookDownloadView$BookDownloadMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskColor = getResources().getColor(R.color.bg_download_mask);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        this.invalidate(new Rect(0, 0, getWidth(), (int) (getHeight() * this.progress)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.clipRect(0, (int) (getHeight() * this.progress), getWidth(), getHeight());
        canvas.drawColor(maskColor);
        canvas.restore();
    }

}

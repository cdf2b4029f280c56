/*
 * A scanning animation that draws a background bitmap and, over it, the front bitmap clipped to a
 * band from the top. The band grows and shrinks by 10 pixels per frame, bouncing between 0 and the
 * bitmap height. Each draw schedules the next one after 100 ms until stopScan sets stopped, after
 * which only the background is drawn. release recycles both bitmaps and must come only after
 * drawing has ended, since onDraw uses them.
 */
package com.dalralio.bookmanager.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.dalralio.special.R;

public class SmartQImageView extends View {

    public int imageWidth;
    public int imageHeight;
    private Bitmap backgroundBitmap;
    private Bitmap frontBitmap;
    private boolean reverse;
    private boolean stopped;
    private int scanOffset = 0;

    public SmartQImageView(Context context) {
        super(context);
        loadBitmaps();
    }

    public SmartQImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadBitmaps();
    }

    public SmartQImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadBitmaps();
    }

    private void loadBitmaps() {
        backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.scanning_bg);
        frontBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.scanning_front);
        // The sizes come from the background bitmap, and the front bitmap's clip uses them as
        // well.
        imageHeight = backgroundBitmap.getHeight();
        imageWidth = backgroundBitmap.getWidth();
    }

    public final void stopScan() {
        stopped = true;
        this.postInvalidate();
    }

    public final void release() {
        backgroundBitmap.recycle();
        frontBitmap.recycle();
        backgroundBitmap = null;
        frontBitmap = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(backgroundBitmap, 0, 0, null);
        if (!stopped) {
            if (!reverse) {
                // With a height of 35 the offset runs 10, 20, 30, then 40 clamped to 35 and
                // reversing; on the way down it runs 25, 15, 5, then -5 clamped to 0 and reversing
                // again.
                scanOffset += 10;
                if (scanOffset >= imageHeight) {
                    scanOffset = imageHeight;
                    reverse = true;

                }
            } else {
                scanOffset -= 10;
                if (scanOffset <= 0) {
                    scanOffset = 0;
                    reverse = false;
                }
            }
            canvas.save();
            canvas.clipRect(0, 0, imageWidth, scanOffset);
            canvas.drawBitmap(frontBitmap, 0, 0, null);
            canvas.restore();
            // This gives about ten frames a second, so one sweep over a height h takes roughly
            // h/10 frames.
            postInvalidateDelayed(100L);
        }
    }
}

/*
 * A dialog that shows a ColorWheelView set to the initial color and wired to a ColorChangedRelay
 * built on this dialog; the caller's OnColorChangedListener is kept in mListener. A touch-down
 * outside the decor view, beyond the scaled window touch slop, dismisses the dialog and is
 * consumed.
 */
package com.dalralio.pdfreader.comment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class CmtColorPickerDialog extends Dialog {
    OnColorChangedListener mListener;
    private int mInitialColor;

    public CmtColorPickerDialog(Context context, OnColorChangedListener listener, int initialColor) {
        super(context);
        this.mListener = listener;
        this.mInitialColor = initialColor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ColorWheelView(getContext(), new ColorChangedRelay(this), this.mInitialColor));
        setTitle("\u9009\u62e9\u989c\u8272");
    }

    /**
     * A point counts as inside when it lies within the decor view widened by the slop on every
     * side; for example, slop 16 and width 400 accept x from -16 to 416.
     */
    private boolean isOutOfBounds(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int inset = ViewConfiguration.get(getContext()).getScaledWindowTouchSlop();
        View decorView = getWindow().getDecorView();
        if (x >= -inset && y >= -inset && x <= decorView.getWidth() + inset) {
            if (y <= decorView.getHeight() + inset) {
                return false;
            }
        }
        return true;
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a down event (action 0) can dismiss the dialog; every other action is passed on.
        if (ev.getAction() != 0 || !isOutOfBounds(ev)) {
            return super.dispatchTouchEvent(ev);
        }
        dismiss();
        return true;
    }

    public interface OnColorChangedListener {
        void colorChanged(int i);
    }
}

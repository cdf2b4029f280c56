/*
 * Dialog that shows the select_color layout in the custom dialog theme and closes itself when a
 * press lands outside its window. The constructor inflates and installs the view, and getColorView
 * hands that same view to callers so they can wire up the color choices. dispatchTouchEvent checks
 * each press before normal dispatch.
 */
package com.dalralio.pdfreader;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.dalralio.special.R;

/**
 * 选择颜色的提示框
 */

public final class ColorSelectDialog extends Dialog {

    private View colorView;
    private Context context;

    public ColorSelectDialog(Context context) {
        super(context, R.style.myDialogTheme);

        this.colorView = null;

        this.context = context;

        // The inflated view is kept so getColorView returns the same instance that was set as
        // content.
        this.colorView = getLayoutInflater().inflate(R.layout.select_color, null);
        this.setContentView(this.colorView);
    }

    public final View getColorView() {
        return this.colorView;
    }

    public final boolean dispatchTouchEvent(MotionEvent param) {
        if (param.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) param.getX();
            int y = (int) param.getY();
            int touchSlop = ViewConfiguration.get(this.getContext()).getScaledWindowTouchSlop();
            View decorView = this.getWindow().getDecorView();

            // Coordinates are relative to the window, so the decor view bounds grown by the touch
            // slop on every side form the inside area; with a slop of 16 and a width of 300, x =
            // -20 counts as outside while x = 310 does not.
            boolean outWindow = x < -touchSlop
                    || y < -touchSlop
                    || x > decorView.getWidth() + touchSlop
                    || y > decorView.getHeight() + touchSlop;

            if (outWindow) {
                this.dismiss();
                // Returning true consumes the press so it never reaches the dialog's views.
                return true;
            }
        }
        return super.dispatchTouchEvent(param);
    }

    @Override
    protected final void onCreate(Bundle param) {
        super.onCreate(param);
    }
}

/*
 * A spinner view that rotates its loading background around its own center, running whenever the
 * view becomes visible and stopping otherwise.
 */
package com.dalralio.bookmanager.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.dalralio.special.R;

public class LoadingView extends View {

    private RotateAnimation rotation;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 3600 degrees over 10000 ms is ten turns at a steady rate. The count of -1 repeats it
        // forever, and because 3600 is a multiple of 360, each restart shows no jump.
        rotation = new RotateAnimation(0.0f, 3600.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotation.setInterpolator(new LinearInterpolator());
        rotation.setDuration(10000L);
        rotation.setRepeatCount(-1);
        rotation.setRepeatMode(RotateAnimation.RESTART);
        setBackgroundResource(R.drawable.loading);
    }

    public final void start() {
        startAnimation(rotation);
    }

    public final void stop() {
        rotation.cancel();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Becoming visible restarts the rotation from its start, and any other visibility cancels
        // it.
        if (visibility == View.VISIBLE) {
            this.startAnimation(rotation);
        } else {
            if (rotation != null) {
                rotation.cancel();
            }
        }
    }
}

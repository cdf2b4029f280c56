/*
 * Detects a quick second touch-down on a view, using timing fields stored on MainActivity.
 */
package com.dalralio.bookmanager.activity;

import android.view.MotionEvent;
import android.view.View;

final class DoubleTapTouchListener implements View.OnTouchListener {
    DoubleTapTouchListener(MainActivity mainactivity) {
        activity = mainactivity;
       
    }

    // Consumes the second of two touches that come within 300 ms.
    public final boolean onTouch(View view, MotionEvent motionevent) {
    	// Only ACTION_DOWN (0) is examined. Every other action passes through unconsumed.
    	boolean flag = false;
        switch (motionevent.getAction())
        {
        default:
            return false;

        case  0:// '\0'
            // State lives in activity.lastTouchTime, where zero means there is no pending first
            // touch. When createTime is non-zero, a second down does nothing and is not consumed.
            if (activity.lastTouchTime == 0L)
            {
                activity.lastTouchTime = System.currentTimeMillis();
            }
            else if (activity.createTime == 0L)
            {
                activity.resumeTime = System.currentTimeMillis();
                activity.lastKeyTime = activity.resumeTime - activity.lastTouchTime;
                // For example, a first down at 1000 ms and a second at 1200 ms gives a gap of 200,
                // so the touch is consumed and the state resets. A second down at 1500 ms instead
                // becomes the new first touch.
                if (activity.lastKeyTime > 0L && activity.lastKeyTime < 300L)
                {
                    activity.lastTouchTime = 0L;
                    activity.resumeTime = 0L;
                    flag = true;
                } else
                {
                    activity.lastTouchTime = System.currentTimeMillis();
                    activity.resumeTime = 0L;
                }
            }
            break;
        }
        return flag;
    }

    final MainActivity activity;

}

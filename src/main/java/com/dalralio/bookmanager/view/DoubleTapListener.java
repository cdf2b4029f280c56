/*
 * Detects double taps on a shelf view by timing ACTION_DOWN events in fields stored on the
 * ShelfView. It consumes the second press of a quick pair, so the view does no further handling of
 * that press.
 */
package com.dalralio.bookmanager.view;

import android.view.MotionEvent;
import android.view.View;

final class DoubleTapListener implements View.OnTouchListener {
	DoubleTapListener(ShelfView shelfView) {
		this.shelfControl = shelfView;
	}

	final ShelfView shelfControl;

	// Consumes the second of two presses that come less than 300 ms apart
	@Override
	public final boolean onTouch(View view, MotionEvent motionEvent) {
		int action = motionEvent.getAction();
	    	switch(action) {
	    	case MotionEvent.ACTION_DOWN:
	            // A startTimeMillis of 0 means there is no pending first press, so this press only
	            // records its time.
	            if (this.shelfControl.startTimeMillis != 0) {
	                if (this.shelfControl.lastTimeMillis == 0) {
	                    long nowTime = System.currentTimeMillis();
	                    this.shelfControl.lastTimeMillis = nowTime;
	                    // Take a first press at 1000 and a second at 1200: the gap is 200, which
	                    // is under 300, so both timestamps reset and the press is consumed. A gap
	                    // of 500 instead makes this press the new first press.
	                    this.shelfControl.endTimeMillis = this.shelfControl.lastTimeMillis - this.shelfControl.startTimeMillis;
	                    if ((this.shelfControl.endTimeMillis <= 0) || (this.shelfControl.endTimeMillis >= 300)) {
	                    		this.shelfControl.lastTimeMillis = 0;
	                    		this.shelfControl.startTimeMillis = System.currentTimeMillis();
	                    } else {
	                    		this.shelfControl.lastTimeMillis = 0;
	                    		this.shelfControl.startTimeMillis = 0;
	                    		return true;
	                    }
	                }
	            } else {
	            		this.shelfControl.startTimeMillis = System.currentTimeMillis();
	            }
	    	}
	    	// Other actions and lone presses are not consumed.
	    	return false;
	}
}

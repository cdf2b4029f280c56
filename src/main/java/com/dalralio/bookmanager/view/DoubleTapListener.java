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
	            if (this.shelfControl.lastTouchTime != 0) {
	                if (this.shelfControl.lastKeyTime == 0) {
	                    long nowTime = System.currentTimeMillis();
	                    this.shelfControl.lastKeyTime = nowTime;
	                    this.shelfControl.lastSwitchTime = this.shelfControl.lastKeyTime - this.shelfControl.lastTouchTime;
	                    if ((this.shelfControl.lastSwitchTime <= 0) || (this.shelfControl.lastSwitchTime >= 300)) {
	                    		this.shelfControl.lastKeyTime = 0;
	                    		this.shelfControl.lastTouchTime = System.currentTimeMillis();
	                    } else {
	                    		this.shelfControl.lastKeyTime = 0;
	                    		this.shelfControl.lastTouchTime = 0;
	                    		return true;
	                    }
	                }
	            } else {
	            		this.shelfControl.lastTouchTime = System.currentTimeMillis();
	            }
	    	}
	    	return false;
	}
}

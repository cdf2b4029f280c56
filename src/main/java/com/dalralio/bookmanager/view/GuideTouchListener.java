/*
 * Feeds every touch on the guide to the given GestureDetector. The detector's result is returned
 * as the consumed flag.
 */
package com.dalralio.bookmanager.view;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class GuideTouchListener implements View.OnTouchListener {
	GuideTouchListener(GuideView guideView, GestureDetector gestureDetector) {
		this.guide = guideView;
		this.detector = gestureDetector;
	}

	final GuideView guide;
	final GestureDetector detector;

	@Override
	public final boolean onTouch(View view, MotionEvent motionEvent) {
		return detector.onTouchEvent(motionEvent);
	}
}

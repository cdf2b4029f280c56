/*
 * Turns a fling on the guide's last page into the same finish action as the start button. It uses
 * the current page kept by GuidePageListener.
 */
package com.dalralio.bookmanager.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class GuideFlingListener implements GestureDetector.OnGestureListener {
	GuideFlingListener(GuideView guideView) {
		this.guide = guideView;
	}
	
	final GuideView guide;

	@Override
	public final boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		boolean ret = false;
		// Only a right-to-left fling, with negative velocityX, on the last page with a listener
		// set does anything. Every other fling returns false.
		if ((guide.currentPage == guide.adapter.getCount() - 1) && (velocityX < 0) && (guide.finishListener != null)) {
			guide.finishListener.onClick(null);
			// Cleared after the listener runs, in the same way GuideStartClickListener does it.
			guide.visible_flag = false;
			ret = true;
		}
		return ret;
	}

	@Override
	public final void onLongPress(MotionEvent e) {
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public final void onShowPress(MotionEvent e) {
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}

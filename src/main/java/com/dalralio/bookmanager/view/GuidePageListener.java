/*
 * Keeps GuideView.currentPage in step with the flow position, so GuideFlingListener can tell when
 * the last page is showing.
 */
package com.dalralio.bookmanager.view;

import com.dalralio.bookmanager.view.viewflow.PositionListener;

final class GuidePageListener implements PositionListener {
	GuidePageListener(GuideView guideView) {
		this.guide = guideView;
	}

	final GuideView guide;
	
	@Override
	public final void onPositionChanged(int position) {
		guide.currentPage = position;
	}
}

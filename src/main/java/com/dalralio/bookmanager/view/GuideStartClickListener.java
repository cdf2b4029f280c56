/*
 * Calls the guide's finish listener with a null view and then clears visible_flag. Nothing happens
 * when no finish listener is set.
 */
package com.dalralio.bookmanager.view;

import android.view.View;

final class GuideStartClickListener implements View.OnClickListener {
	GuideStartClickListener(GuideAdapter guideAdapter) {
		this.adapter = guideAdapter;
	}

	final GuideAdapter adapter;

	@Override
	public final void onClick(View view) {
		if (adapter.guide.finishListener != null) {
			adapter.guide.finishListener.onClick(null);
			adapter.guide.visible_flag = false;
		}
	}
}

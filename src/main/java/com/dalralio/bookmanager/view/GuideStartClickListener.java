package com.dalralio.bookmanager.view;

import android.view.View;

final class GuideStartClickListener implements View.OnClickListener {
	GuideStartClickListener(GuideAdapter guideAdapter) {
		this.adapter = guideAdapter;
	}

	final GuideAdapter adapter;

	@Override
	public final void onClick(View view) {
		if (adapter.guide.startListener != null) {
			adapter.guide.startListener.onClick(null);
			adapter.guide.visible_flag = false;
		}
	}
}

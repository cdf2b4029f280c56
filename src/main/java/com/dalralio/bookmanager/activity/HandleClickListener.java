/*
 * Click handler that calls switchToNetworkOrStore on the main activity.
 */
package com.dalralio.bookmanager.activity;

import android.view.View;

final class HandleClickListener implements View.OnClickListener {
	final MainActivity activity;

	HandleClickListener(MainActivity paramMainActivity) {
		activity = paramMainActivity;
	}

	@Override
	public final void onClick(View paramView) {
		this.activity.switchToNetworkOrStore();
	}
}

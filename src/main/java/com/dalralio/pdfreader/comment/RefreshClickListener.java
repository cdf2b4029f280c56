/*
 * Click handler that asks the draw view's listener, if any, to refresh, then dismisses the dialog;
 * the current paint and draw type are kept.
 */
package com.dalralio.pdfreader.comment;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {
	final CmtDrawView drawView;

	RefreshClickListener(CmtDrawView drawView) {
		this.drawView = drawView;
	}

	public final void onClick(View paramView) {
		if (drawView.mListener != null) {
			drawView.mListener.refreshView();
		}
		drawView.mMbDialog.dismiss();
	}
}

/*
 * Click handler that abandons drawing: it restores the previous paint and draw type, asks the
 * listener, when present, to quit and refresh, then dismisses the dialog.
 */
package com.dalralio.pdfreader.comment;

import android.view.View;

final class QuitClickListener implements View.OnClickListener {
	final CmtDrawView drawView;

	QuitClickListener(CmtDrawView drawView) {
		this.drawView = drawView;
	}

	public final void onClick(View view) {
		drawView.mCurPaint = drawView.mLastPaint;
		drawView.mDrawType = drawView.mLastType;
		if (drawView.mListener != null) {
			drawView.mListener.quit();
			drawView.mListener.refreshView();
		}
		drawView.mMbDialog.dismiss();
	}
}

/*
 * Runs when the draw view's dialog is cancelled. It restores the previous paint and draw type,
 * asks the listener, if set, to quit and refresh, then dismisses the dialog.
 */
package com.dalralio.pdfreader.comment;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnCancelListener {
	final CmtDrawView drawView;

	CancelListener(CmtDrawView drawView) {
		this.drawView = drawView;
	}

	public final void onCancel(DialogInterface paramDialogInterface) {
		// The paint and type are restored before quit so the listener's refresh sees the earlier
		// drawing settings.
		drawView.mCurPaint = drawView.mLastPaint;
		drawView.mDrawType = drawView.mLastType;
		if (drawView.mListener != null) {
			drawView.mListener.quit();
			drawView.mListener.refreshView();
		}
		drawView.mMbDialog.dismiss();
	}
}

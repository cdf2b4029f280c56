/*
 * When the network is available, passes 1, true and the draw view's path to the listener's
 * saveBitmap, then restores the previous paint and draw type and dismisses the dialog.
 */
package com.dalralio.pdfreader.comment;

import android.content.Context;
import android.graphics.Path;
import android.view.View;

import com.dalralio.pdfreader.ReaderUtil;

final class SaveClickListener implements View.OnClickListener {
	final CmtDrawView drawView;
	final Context context;

	SaveClickListener(CmtDrawView drawView, Context context) {
		this.drawView = drawView;
		this.context = context;
	}

	public final void onClick(View view) {
		// With no network nothing happens and the dialog stays open.
		if (ReaderUtil.isNetworkAvailable(context, true)) {
			if (drawView.mListener != null) {
				int width = 1;
				Path file = drawView.myPath;
				drawView.mListener.saveBitmap(width, true, file);
			}
			drawView.mCurPaint = drawView.mLastPaint;
			drawView.mDrawType = drawView.mLastType;
			drawView.mMbDialog.dismiss();
		}
	}
}

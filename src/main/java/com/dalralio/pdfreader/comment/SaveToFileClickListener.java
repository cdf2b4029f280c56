/*
 * Click handler that passes page number 1 and the draw view's path to the listener's
 * saveBitmapToFile, then dismisses the dialog; with no listener set, the dialog stays open.
 */
package com.dalralio.pdfreader.comment;

import android.view.View;

final class SaveToFileClickListener implements View.OnClickListener {
	final CmtDrawView drawView;

	SaveToFileClickListener(CmtDrawView drawView) {
		this.drawView = drawView;
	}

	public final void onClick(View paramView) {
		if (drawView.mListener != null) {
			int pageNumber = 1;
			drawView.mListener.saveBitmapToFile(pageNumber,
					drawView.myPath);
			drawView.mMbDialog.dismiss();
		}
	}
}

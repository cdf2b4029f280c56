/*
 * When the network is available, shows the send-email toast and has the listener save the drawn
 * path through saveBitmap with flag false. It then restores the previous paint and draw type, asks
 * the listener to quit and refresh, and dismisses the dialog.
 */
package com.dalralio.pdfreader.comment;

import android.content.Context;
import android.graphics.Path;
import android.view.View;

import com.dalralio.pdfreader.ReaderUtil;
import com.dalralio.special.R;

final class SendEmailClickListener implements View.OnClickListener {
	final CmtDrawView drawView;
	final Context conext;

	SendEmailClickListener(CmtDrawView drawView, Context context) {
		this.drawView = drawView;
		this.conext = context;
	}

	public final void onClick(View view) {
		// Without network the click does nothing and the dialog stays open.
		if (ReaderUtil.isNetworkAvailable(conext, true)) {
			Context context = conext;
			int resID = R.string.send_email;
			String msg = context.getString(resID);
			ReaderUtil.showToast(msg, conext);
			if (drawView.mListener != null) {
				int width = 1;
				Path file = drawView.myPath;
				// In the save call, false here versus true in SaveClickListener is the only
				// difference.
				drawView.mListener.saveBitmap(width, false, file);
			}
			drawView.mCurPaint = drawView.mLastPaint;
			drawView.mDrawType = drawView.mLastType;
			if (drawView.mListener != null) {
				drawView.mListener.quit();
				drawView.mListener.refreshView();
			}
			drawView.mMbDialog.dismiss();
		}
	}
}

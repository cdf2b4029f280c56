/*
 * Turns cropping off by setting crop status 0 and reloading the page; when the status is already 0
 * it only shows a toast and leaves dialog 16 open.
 */
package com.dalralio.pdfreader;

import android.view.View;

import com.dalralio.pdfreader.exception.PageLoadException;
import com.dalralio.special.R;

final class ResetCropListener implements View.OnClickListener {

	final PdfReaderActivity activity;

	ResetCropListener(PdfReaderActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (this.activity.mSettings.getCropStatus() == 0) {
			ReaderUtil.showToast(this.activity.getSummary(R.string.no_crop_current),
					this.activity);
		} else {
			this.activity.mSettings.setCropStatus(0);
			try {
				// A reload failure is printed, and the dialog still closes.
				this.activity.mDocument.reloadPage(0, true);
			} catch (PageLoadException e) {
				e.printStackTrace();
			}
			this.activity.dismissDialog(16);
		}
	}
}

/*
 * Sets crop status to 1 and reloads the page, or only shows a toast when the status is already 1.
 */
package com.dalralio.pdfreader;

import android.view.View;

import com.dalralio.pdfreader.exception.PageLoadException;
import com.dalralio.special.R;

final class AutoCropListener implements View.OnClickListener {

	final PdfReaderActivity activity;

	AutoCropListener(PdfReaderActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (this.activity.mSettings.getCropStatus() == 1) {
			ReaderUtil.showToast(this.activity
					.getSummary(R.string.auto_crop_current),
					this.activity);
		} else {
			this.activity.mSettings.setCropStatus(1);
			try {
				// The reload lets the new crop status take effect; a load failure is only printed,
				// and the dialog still closes.
				this.activity.mDocument.reloadPage(0, true);
			} catch (PageLoadException e) {
				e.printStackTrace();
			}
			this.activity.dismissDialog(16);
		}
	}
}

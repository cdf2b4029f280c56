/*
 * Resets the crop status to 0 with a page reload when it was nonzero, then hides the tab top bar,
 * selects tab 2 and closes dialog 16.
 */
package com.dalralio.pdfreader;

import android.view.View;

import com.dalralio.pdfreader.exception.PageLoadException;

final class ResetCropAndTabTwoListener implements View.OnClickListener {

	final PdfReaderActivity activity;

	ResetCropAndTabTwoListener(PdfReaderActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (this.activity.mSettings.getCropStatus() != 0) {
			this.activity.mSettings.setCropStatus(0);
			try {
				this.activity.mDocument.reloadPage(0, true);
			} catch (PageLoadException e) {
				e.printStackTrace();
			}
		}
		// The tab switch and the dismissal happen even when the reload throws, since the exception
		// is only printed.
		this.activity.mTabLogic.setTopBarVisible(false);
		this.activity.mTabLogic.selectTab(2);
		this.activity.dismissDialog(16);
	}
}

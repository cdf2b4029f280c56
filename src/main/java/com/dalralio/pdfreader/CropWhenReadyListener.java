/*
 * Applies crop status 2 once the current page view reports VIEW_OK, saving the manual rate and
 * resetting scale before the reload. Clicks on a missing or unready view do nothing.
 */
package com.dalralio.pdfreader;

import android.view.View;

import com.dalralio.pdfreader.exception.PageLoadException;

final class CropWhenReadyListener implements View.OnClickListener
{
	final ReaderPanel reader;
	
	CropWhenReadyListener(ReaderPanel reader){
		this.reader = reader;
	}

	@Override
	public final void onClick(View v) {
		if (reader.pageController != null
			&& reader.pageController.getCurrentView() != null
			&& reader.pageController.getCurrentView().mViewState == PageViewState.VIEW_OK) {
			reader.setMode(0);
			reader.saveManualRate();
			AppSettings.getSettingInstanse().setCropStatus(2);
			try {
				// Scale is reset before reloading. A PageLoadException ends the handler without
				// any message.
				reader.pageController.resetScale();
				reader.pageController.reloadPage(0, true);
			} catch (PageLoadException e) {
			}
		}
	}
}

/*
 * Clears any cropping, then hides the top bar, enters reader mode 1 and hides tabAboveCorp.
 */
package com.dalralio.pdfreader;

import android.view.View;

import com.dalralio.pdfreader.exception.PageLoadException;

final class CropModeListener implements View.OnClickListener
{
	final ReaderPanel reader;
	
	CropModeListener(ReaderPanel reader){
		this.reader = reader;
	}
	
	@Override
	public final void onClick(View v) {
		// The page is reloaded only when the crop status changes from a non-zero value, so
		// repeated clicks skip the reload.
		if (AppSettings.getSettingInstanse().getCropStatus() != 0) {
			AppSettings.getSettingInstanse().setCropStatus(0);
			try {
				reader.pageController.reloadPage(0, true);
			} catch (PageLoadException e) {
				e.printStackTrace();
			}
		}
		reader.setTopBarVisible(false);
		reader.setMode(1);
		reader.tabAboveCorp.setVisibility(View.GONE);
	}
}

/*
 * Saves the zoom rate, resets the reader to mode 0, switches to crop status 3 and reloads the
 * page. While no page is open or no view exists, it only shows a wait toast.
 */
package com.dalralio.pdfreader;

import android.view.View;

import com.dalralio.pdfreader.exception.PageLoadException;
import com.dalralio.special.R;

final class ZoomCropListener implements View.OnClickListener
{
	final ReaderPanel reader;
	
	ZoomCropListener(ReaderPanel reader){
		this.reader = reader;
	}
	
	@Override
	public final void onClick(View v) {
		if (!reader.pageController.isPageOpen() || reader.pageController.getCurrentView() == null) {
			ReaderUtil.showToast(reader.context.getString(R.string.wait_zoomcrop), reader.activity);
		} else {
			reader.saveZoomRate();
			reader.setMode(0);
			AppSettings.getSettingInstanse().setCropStatus(3);
			try {
				// A PageLoadException here is dropped without any message.
				reader.pageController.reloadPage(0, true);
			} catch (PageLoadException e) {
			}
		}
	}
}

/*
 * Turns cropping off by setting status 0. If it is already 0, a toast says so; otherwise the scale
 * is reset, the page reloaded, the reader returned to mode 0 and tabAboveCorp hidden.
 */
package com.dalralio.pdfreader;

import android.view.View;

import com.dalralio.pdfreader.exception.PageLoadException;
import com.dalralio.special.R;

final class NoCropListener implements View.OnClickListener
{
	final ReaderPanel reader;

	NoCropListener(ReaderPanel reader){
		this.reader  = reader;
	}
	
	@Override
	public final void onClick(View v) {
		if (AppSettings.getSettingInstanse().getCropStatus() == 0) {
			ReaderUtil.showToast(reader.context.getString(R.string.no_crop_current), reader.context);
		} else {
			AppSettings.getSettingInstanse().setCropStatus(0);
			try {
				// Scale is reset before the reload. A failed reload prints its trace, and the mode
				// and tab changes still run.
				reader.pageController.resetScale();
				reader.pageController.reloadPage(0, true);
			} catch (PageLoadException e) {
				e.printStackTrace();
			}
			reader.setMode(0);
			reader.tabAboveCorp.setVisibility(View.GONE);
		}
	}
}

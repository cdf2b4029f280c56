/*
 * Switches the reader to crop status 1 on click, reloading the current page and hiding
 * tabAboveCorp. If status 1 is already set, it only shows a toast and leaves the page untouched.
 */
package com.dalralio.pdfreader;

import android.view.View;

import com.dalralio.pdfreader.exception.PageLoadException;
import com.dalralio.special.R;

final class AutoCropListener2 implements View.OnClickListener
{
	final ReaderPanel reader;

	AutoCropListener2(ReaderPanel reader){
		this.reader = reader;
	}
	
	@Override
	public final void onClick(View v) {
		if (AppSettings.getSettingInstanse().getCropStatus() == 1) {
			ReaderUtil.showToast(reader.context.getString(R.string.auto_crop_current), reader.context);
		} else {
			AppSettings.getSettingInstanse().setCropStatus(1);
			try {
				// If the reload fails, its trace is printed and tabAboveCorp is still hidden.
				reader.pageController.reloadPage(0, true);
			} catch (PageLoadException e) {
				e.printStackTrace();
			}
			reader.tabAboveCorp.setVisibility(View.GONE);
		}
	}
}

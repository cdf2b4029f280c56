/*
 * Reads the top of the window's visible display frame, stores it as the top padding in
 * AppSettings, and applies it to the top edge of tabLayout.
 */
package com.dalralio.pdfreader;

import android.graphics.Rect;

final class TopPaddingUpdater implements Runnable{

	final ReaderPanel reader;

	TopPaddingUpdater(ReaderPanel reader){
		this.reader = reader;
	}
	
	@Override
	public final void run() {
		Rect rect = new Rect();
		reader.activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		int yPadding = rect.top;
		AppSettings.getSettingInstanse().setToppadding(rect.top);
		// A zero top is still stored, but padding is set only when it is positive, so any existing
		// padding stays.
		if ( yPadding > 0) {
			reader.tabLayout.setPadding(0, AppSettings.getSettingInstanse().getToppadding(), 0, 0);
		}
		
	}

}

/*
 * Hides the crop view and puts the reader back into mode 0.
 */
package com.dalralio.pdfreader;

import android.view.View;

final class HideBannerClickListener implements View.OnClickListener{
	final ReaderPanel reader;

	HideBannerClickListener(ReaderPanel reader){
		this.reader = reader;
	}
	
	@Override
	public final void onClick(View arg0) {
		reader.cropView.setVisibility(View.GONE);
		reader.setMode(0);
	}
}

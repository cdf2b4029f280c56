/*
 * Click handler that hands the activity to the install call of the util package's launcher and
 * keeps no state of its own.
 */
package com.dalralio.pdfreader;

import android.view.View;

import com.dalralio.pdfreader.util.ColorDictLauncher;

final class ExternalActionListener implements View.OnClickListener {

	final PdfReaderActivity activity;

	ExternalActionListener(PdfReaderActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		ColorDictLauncher.installColorDict(this.activity);
	}
}

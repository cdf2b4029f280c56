/*
 * Click handler that closes managed dialog 18 through dismissDialog, which keeps the dialog cached
 * for reuse.
 */
package com.dalralio.pdfreader;

import android.view.View;

final class DismissDialog18Listener implements View.OnClickListener {

	final PdfReaderActivity activity;

	DismissDialog18Listener(PdfReaderActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		this.activity.dismissDialog(18);
	}
}

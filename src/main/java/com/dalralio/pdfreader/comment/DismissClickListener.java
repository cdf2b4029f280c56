/*
 * Click handler that closes the pop-up text edit dialog without reading or applying its text.
 */
package com.dalralio.pdfreader.comment;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
	final CmtPopTextEditDialog dialog;

	DismissClickListener(CmtPopTextEditDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.dismiss();
	}
}

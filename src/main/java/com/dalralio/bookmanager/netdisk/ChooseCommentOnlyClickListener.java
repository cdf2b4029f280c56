/*
 * Handles the comment button: closes the dialog, writes option 3 to the single or selected files
 * according to the dialog mode, and sets sort mode 3.
 */
package com.dalralio.bookmanager.netdisk;

import android.view.View;

final class ChooseCommentOnlyClickListener implements View.OnClickListener
{
	final UploadOptionDialog dialog;

	ChooseCommentOnlyClickListener (UploadOptionDialog dlg)
	{
		this.dialog = dlg;
	}

	@Override
	public final void onClick (View v)
	{
		dialog.dismiss ();
		NetDiskManager mgr = NetDiskManager.getInstance (dialog.context);
		UploadOptionDialog.applyUploadOption (dialog, mgr, 3);
		mgr.setSortMode (3);
	}
}

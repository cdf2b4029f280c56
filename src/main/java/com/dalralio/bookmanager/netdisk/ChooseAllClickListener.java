/*
 * Handles the all button: closes the dialog, writes option 1 to the target file or files, and sets
 * sort mode 1.
 */
package com.dalralio.bookmanager.netdisk;

import android.view.View;

final class ChooseAllClickListener implements View.OnClickListener
{
	final UploadOptionDialog dialog;

	ChooseAllClickListener (UploadOptionDialog dlg)
	{
		this.dialog = dlg;
	}

	@Override
	public final void onClick (View v)
	{
		dialog.dismiss ();
		NetDiskManager mgr = NetDiskManager.getInstance (dialog.context);
		UploadOptionDialog.applyUploadOption (dialog, mgr, 1);
		mgr.setSortMode (1);
	}
}

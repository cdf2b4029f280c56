/*
 * Handles the PDF button: closes the dialog, writes option 2 to the single or selected files
 * according to the dialog mode, and sets sort mode 2.
 */
package com.dalralio.bookmanager.netdisk;

import android.view.View;

final class ChoosePdfOnlyClickListener implements View.OnClickListener
{
	final UploadOptionDialog dialog;

	ChoosePdfOnlyClickListener (UploadOptionDialog dlg)
	{
		this.dialog = dlg;
	}

	@Override
	public final void onClick (View v)
	{
		dialog.dismiss ();
		NetDiskManager mgr = NetDiskManager.getInstance (dialog.context);
		UploadOptionDialog.applyUploadOption (dialog, mgr, 2);
		mgr.setSortMode (2);
	}
}

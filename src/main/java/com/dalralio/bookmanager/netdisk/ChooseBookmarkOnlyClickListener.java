/*
 * Handles the bookmark button: closes the dialog and sets sort mode 4, writing no option onto any
 * file.
 */
package com.dalralio.bookmanager.netdisk;

import android.view.View;

final class ChooseBookmarkOnlyClickListener implements View.OnClickListener
{
	final UploadOptionDialog dialog;

	ChooseBookmarkOnlyClickListener (UploadOptionDialog dlg)
	{
		this.dialog = dlg;
	}

	@Override
	public final void onClick (View v)
	{
		dialog.dismiss ();
		NetDiskManager.getInstance (dialog.context).setSortMode (4);
	}
}

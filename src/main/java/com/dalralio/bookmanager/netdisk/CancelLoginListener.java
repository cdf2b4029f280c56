/*
 * Cancels the login task, interrupting its thread, when the user cancels the progress dialog.
 */
package com.dalralio.bookmanager.netdisk;

import android.content.DialogInterface;

final class CancelLoginListener implements DialogInterface.OnCancelListener
{
	final NetDiskLoginTask task;

	CancelLoginListener (NetDiskLoginTask task)
	{
		this.task = task;
	}

	@Override
	public final void onCancel (DialogInterface dialog)
	{
		task.cancel (true);
	}
}

/*
 * Logs in to the net disk in the background when a manager is given. It always returns true, so
 * the base class never shows its failure toast.
 */
package com.dalralio.bookmanager.netdisk;

import android.content.Context;

public final class NetDiskJumpTask extends NetDiskLoginTask
{
	private NetDiskManager operation = null;

	public NetDiskJumpTask (Context context, NetDiskManager op)
	{
		super (context);
		this.context = context;
		this.operation = op;
	}

	@Override
	public final Object doInBackground (Object[] params)
	{
		if (operation != null)
		{
			operation.login ();
		}
		return true;
	}
}

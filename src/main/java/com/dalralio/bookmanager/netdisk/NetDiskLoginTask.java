/*
 * Base for net disk tasks. onPreExecute shows a cancelable progress dialog whose cancel listener
 * cancels the task, and onPostExecute closes the dialog and shows a failure toast when the result
 * is null.
 */
package com.dalralio.bookmanager.netdisk;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.Toast;

import com.dalralio.special.R;

public abstract class NetDiskLoginTask extends AsyncTask
{
	private int loadingMessageId;
	private int failedMessageId;
	private ProgressDialog progressDialog;
	protected Context context;

	public NetDiskLoginTask (Context context)
	{
		this.context = context;
		this.loadingMessageId = R.string.netdisk_logining;
		this.failedMessageId = R.string.netdisk_jump_failed;
	}

	/**
	 * After cancel, AsyncTask calls this instead of onPostExecute, so a cancelled task shows no
	 * failure toast.
	 */
	@Override
	public void onCancelled ()
	{
	}

	@Override
	public void onPostExecute (Object result)
	{
		super.onPostExecute (result);
		// The dialog exists only after onPreExecute, which AsyncTask runs first on execute.
		progressDialog.dismiss ();
		if (result == null)
		{
			Toast toast = Toast.makeText (context, failedMessageId, 2000);
			toast.setGravity (Gravity.CENTER_VERTICAL, 1, 1);
			toast.show ();
		}
	}

	@Override
	public void onPreExecute ()
	{
		String message = context.getString (loadingMessageId);
		DialogInterface.OnCancelListener onCancelListener = new CancelLoginListener (this);
		progressDialog = ProgressDialog.show (context, "", message, true, true, onCancelListener);
		super.onPreExecute ();
	}

	@Override
	protected void onProgressUpdate (Object[] progresses)
	{
		Void[] values = (Void []) progresses;
		// Publishing progress signals failure: it shows the toast, cancels the task and closes the
		// dialog.
		Toast toast = Toast.makeText (context, failedMessageId, 1);
		toast.setGravity (Gravity.CENTER_VERTICAL, 1, 1);
		toast.show ();
		cancel (true);
		progressDialog.dismiss ();
		super.onProgressUpdate ((Void [])values);
	}
}

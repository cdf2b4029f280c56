/*
 * Base for background work shown with a LoadingDialog carrying messageRes. A null result skips
 * onResult. Any progress update shows toastRes, cancels the task and closes the dialog.
 */
package com.dalralio.bookmanager.view;

import android.content.Context;
import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.Toast;

public abstract class ProgressTask extends AsyncTask<Object, Void, Object> {
	private int messageRes;
	protected Context context;
	private LoadingDialog progressDialog;
	private int toastRes;

	public ProgressTask(Context context, int messageRes, int toastRes) {
		this.context = context;
		this.messageRes = messageRes;
		this.toastRes = toastRes;
	}

	public abstract void onResult();

	@Override
    public void onCancelled() {
		super.onCancelled();
	}
	
	@Override
    public void onPostExecute(Object result) {
		super.onPostExecute(result);
		this.progressDialog.dismiss();
		if (result != null) {
			this.onResult();
		}
	}

	@Override
    public void onPreExecute() {
		String message = context.getString(messageRes);
		this.progressDialog = new LoadingDialog(context);
		this.progressDialog.setMessage(message);
		// Attached before show, so cancelling the dialog cancels the task from the start.
		this.progressDialog.setOnCancelListener(new ProgressCancelListener(this));
		this.progressDialog.show();
		super.onPreExecute();
	}

	@Override
    protected void onProgressUpdate(Void... values) {
		Toast toast = Toast.makeText(this.context, this.toastRes, Toast.LENGTH_LONG);
		// Centred vertically with a 1-pixel offset on each axis.
		toast.setGravity(Gravity.CENTER_VERTICAL, 1, 1);
		toast.show();
		this.cancel(true);
		this.progressDialog.dismiss();
		super.onProgressUpdate(values);
	}
}

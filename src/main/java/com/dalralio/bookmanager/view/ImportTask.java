/*
 * Base for background imports. A LoadingDialog with the importing message is shown before the work
 * and dismissed after it. Subclasses then get onResult whatever the result was.
 */
package com.dalralio.bookmanager.view;

import android.content.Context;
import android.os.AsyncTask;

import com.dalralio.special.R;

public abstract class ImportTask extends AsyncTask<String, Void, Object> {
	protected Context context;
	private LoadingDialog progressDialog;

	public ImportTask(Context context) {
		this.context = context;
	}

	public abstract void onResult();

	@Override
    public void onPostExecute(Object result) {
		super.onPostExecute(result);
		this.progressDialog.dismiss();
		this.onResult();
	}

	@Override
    public void onPreExecute() {
		this.progressDialog = new LoadingDialog(context);
		this.progressDialog.setMessage(R.string.importing);
		this.progressDialog.show();
		this.progressDialog.setOnCancelListener(new ImportCancelListener(this));
		super.onPreExecute();
	}

	@Override
    protected void onProgressUpdate(Void... progress) {
		// Any publishProgress call from the work cancels the task and closes the dialog.
		this.cancel(true);
		this.progressDialog.dismiss();
		super.onProgressUpdate(progress);
	}
}

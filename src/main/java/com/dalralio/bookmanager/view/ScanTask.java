/*
 * Base for a background book scan shown in a modal dialog. onPreExecute builds the dialog and
 * wires its buttons, subclasses report counts through setScanCount, and onPostExecute calls
 * finishScan and then onResult. finishScan shows the result area and closes the dialog, unless the
 * folder adapter is in select mode with items still to import. The listener classes share the
 * dialog, resultLayout, imageView and progress fields.
 */
package com.dalralio.bookmanager.view;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalralio.bookmanager.BookUtils;
import com.dalralio.bookmanager.shelf.FolderAdapter;
import com.dalralio.special.R;

public abstract class ScanTask extends AsyncTask<String, Void, Object> {
	private TextView cancelView;
	private TextView countView;
	protected Context context;
	Dialog dialog;
	FolderAdapter booking;
	/**
	 * Last count from setScanCount. ScanKeyListener blocks Back while this is above 0 and results
	 * are hidden.
	 */
	int progress;
	SmartQImageView imageView;
	View resultLayout;
	
	public ScanTask(Context context, FolderAdapter bakingFolderAdapter) {
		this.context = context;
		this.booking = bakingFolderAdapter;
	}

	public abstract void onResult();

	public final void setScanCount(int count) {
		// Stored even when countView is not yet set, in which case the count is not displayed.
		this.progress = count;
		if (this.countView != null) {
			this.countView.setText(String.valueOf(count));
		}
	}
	
	public final void finishScan() {
		BookUtils.isDebugMode = false;
		BookUtils.isAdEnabled = false;
		// Dereferences views created in onPreExecute, so this must not run before it.
		this.resultLayout.setVisibility(View.VISIBLE);
		this.cancelView.setVisibility(View.INVISIBLE);
		this.imageView.stopScan();
		this.booking.sortAndRefresh();
		// Select mode with unimported items gives false, so the dialog stays open for an import
		// choice. Any other combination closes it.
		boolean flag = !booking.isSelectMode() || !booking.hasUnimportedItems();
		// dialog is null once ScanDismissListener has run.
		if (flag && this.dialog != null) {
			this.dialog.dismiss();
		}
	}

	@Override
    public void onPostExecute(Object result) {
		super.onPostExecute(result);
		this.finishScan();
		this.onResult();
	}

	@Override
    public void onPreExecute() {
		this.dialog = new Dialog(this.context, R.style.myDialogTheme);
		this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.dialog.setContentView(R.layout.scanbooking_dialog);
		this.imageView = (SmartQImageView) this.dialog.findViewById(R.id.smartqimageview);
		this.countView = (TextView) this.dialog.findViewById(R.id.scan_pdf_number);
		// The image view is sized from its own imageWidth and imageHeight, with 20-pixel margins
		// on each side.
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(imageView.imageWidth, imageView.imageHeight);
		layout.gravity = Gravity.CENTER_VERTICAL;
		layout.setMargins(20, 20, 20, 20);
		this.imageView.setLayoutParams(layout);
		this.resultLayout = this.dialog.findViewById(R.id.scan_result_layout);
		this.cancelView = (TextView) this.dialog.findViewById(R.id.cancel_scanbooks);
		((TextView)this.dialog.findViewById(R.id.import_all)).setOnClickListener(new ScanImportAllListener(this));
		((TextView)this.dialog.findViewById(R.id.import_myself)).setOnClickListener(new ScanImportSelfListener(this));
		this.cancelView.setOnClickListener(new ScanCancelListener(this));
		this.dialog.setOnKeyListener(new ScanKeyListener(this));
		this.dialog.setOnDismissListener(new ScanDismissListener(this));
		this.dialog.show();
		super.onPreExecute();
	}

	@Override
    protected void onProgressUpdate(Void... progress) {
		// Any progress publication cancels the task.
		this.cancel(true);
		super.onProgressUpdate(progress);
	}
}

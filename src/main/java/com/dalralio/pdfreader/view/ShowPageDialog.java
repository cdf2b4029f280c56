/*
 * Offers the page fit modes in a list, stores the choice as a display mode in AppSettings, marks
 * the application ready and notifies its listeners, then closes.
 */
package com.dalralio.pdfreader.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalralio.pdfreader.AppSettings;
import com.dalralio.pdfreader.PdfReaderApplication;
import com.dalralio.pdfreader.settings.FitModeAdapter;
import com.dalralio.special.R;

public final class ShowPageDialog extends BaseDialog implements AdapterView.OnItemClickListener {
    private PdfReaderApplication app;
    private AppSettings settings;
    private ListView listView;

	public ShowPageDialog(Context context) {
		super(context, R.layout.show_page_dialog);
		app=(PdfReaderApplication)context.getApplicationContext();
		settings=AppSettings.getSettingInstanse();
		listView=(ListView) findViewById(R.id.turn_page_radiogroup);
		listView.setAdapter(new FitModeAdapter(context));
		listView.setOnItemClickListener(this);
	}
	
	public final void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		// Row 0 stores -3.0 and every other row -2.0, so no position is ignored and every tap
		// closes the dialog.
		if (position==0) {
			settings.setDisplayModeStatus(-3.0F);
			app.setReady(true);
		} else {
			settings.setDisplayModeStatus(-2.0F);
			app.setReady(true);
		}
		app.notifyListeners();
		dismiss();
	}
}

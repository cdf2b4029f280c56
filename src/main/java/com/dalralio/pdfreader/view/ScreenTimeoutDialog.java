/*
 * Lets the user pick a screen timeout from a list, saves it in AppSettings, applies it and
 * notifies the application's listeners before closing.
 */
package com.dalralio.pdfreader.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalralio.pdfreader.AppSettings;
import com.dalralio.pdfreader.PdfReaderApplication;
import com.dalralio.pdfreader.settings.ScreenTimeoutAdapter;
import com.dalralio.special.R;

public final class ScreenTimeoutDialog extends BaseDialog implements AdapterView.OnItemClickListener {
    private PdfReaderApplication app;
    private AppSettings settings;
    private ListView listView;

	public ScreenTimeoutDialog(Context context) {
		super(context, R.layout.screen_timeout_dialog);
		app=(PdfReaderApplication)context.getApplicationContext();
		settings=AppSettings.getSettingInstanse();
		listView=(ListView) findViewById(R.id.turn_page_radiogroup);
		listView.setAdapter(new ScreenTimeoutAdapter(context));
		listView.setOnItemClickListener(this);
	}

	public final void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		// Each status is one more than the row position, e.g. row 2 stores 3; any other position
		// returns without saving or closing.
		switch (position) {
		case 0:
			settings.setTimeOutStatus(1);
			break;
		case 1:
			settings.setTimeOutStatus(2);
			break;
		case 2:
			settings.setTimeOutStatus(3);
			break;
		case 3:
			settings.setTimeOutStatus(4);
			break;
		default:
			return;
		}
		// Called after the new status is stored.
		settings.screenTimeOutChange();
		app.notifyListeners();
		dismiss();
	}

}

/*
 * Shows screen rotation choices in a list and applies the tapped one: it stores a status code in
 * AppSettings, sets the hosting activity's requested orientation, then lets settings and
 * application listeners react before closing.
 */
package com.dalralio.pdfreader.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalralio.pdfreader.AppSettings;
import com.dalralio.pdfreader.PdfReaderApplication;
import com.dalralio.pdfreader.settings.ScreenRotateAdapter;
import com.dalralio.special.R;

public final class RotatePageDialog extends BaseDialog implements AdapterView.OnItemClickListener {
    private PdfReaderApplication app;
    private AppSettings settings;
    private ListView listView;
    private Context context;

	public RotatePageDialog(Context context) {
		super(context, R.layout.rotate_page_dialog);
		// The context must be an Activity, since onItemClick casts it to set the orientation.
		this.context=context;
		app=(PdfReaderApplication)context.getApplicationContext();
		settings=AppSettings.getSettingInstanse();
		listView=(ListView) findViewById(R.id.turn_page_radiogroup);
		listView.setAdapter(new ScreenRotateAdapter(context));
		listView.setOnItemClickListener(this);
	}
	
	public final void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		// Row 0 follows the sensor (status 0), row 1 locks landscape (status 2), row 2 locks
		// portrait (status 1), so row order and status codes differ. Any other position returns
		// with the dialog still open.
		switch (position) {
		case 0:
			settings.setScreenStatus(0);
			((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			break;
		case 1:
			settings.setScreenStatus(2);
			((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		case 2:
			settings.setScreenStatus(1);
			((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		default:
			return;
		}
		settings.sensorAppRotate();
		app.notifyListeners();
		dismiss();
	}
}

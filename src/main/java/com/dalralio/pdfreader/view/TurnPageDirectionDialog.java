/*
 * Lets the user pick the page-turn direction from a list, stores the choice in AppSettings,
 * notifies application listeners and closes.
 */
package com.dalralio.pdfreader.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalralio.pdfreader.AppSettings;
import com.dalralio.pdfreader.PdfReaderApplication;
import com.dalralio.pdfreader.settings.TurnDirectionAdapter;
import com.dalralio.special.R;

public final class TurnPageDirectionDialog extends BaseDialog implements AdapterView.OnItemClickListener {
    private PdfReaderApplication app;
    private AppSettings settings;
    private ListView listView;

	public TurnPageDirectionDialog(Context context) {
		super(context, R.layout.turn_page_dir_dialog);
		app=(PdfReaderApplication)context.getApplicationContext();
		settings=AppSettings.getSettingInstanse();
		listView=(ListView) findViewById(R.id.turn_page_dir_radiogroup);
		listView.setAdapter(new TurnDirectionAdapter(context));
		listView.setOnItemClickListener(this);
	}

	public final void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		// The row position is stored unchanged as the direction status, so the list order defines
		// the status values.
		settings.setTurnPageDirectionStatus(position);
		app.notifyListeners();
		dismiss();
	}
}

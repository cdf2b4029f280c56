/*
 * Settings screen that lists reader options and opens one dialog for each list position from 3 to
 * 7, sizing each dialog to a fraction of the current screen width. It registers with the
 * application as a listener so notifyListeners refreshes the list through onAction, and it
 * unregisters in onDestroy. The requested orientation follows the stored screen status, settings
 * are saved in onPause and the screen timeout is reapplied in onResume.
 */
package com.dalralio.pdfreader;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalralio.bookmanager.activity.FatherActivity;
import com.dalralio.pdfreader.settings.SettingsAdapter;
import com.dalralio.pdfreader.util.ActionCallback;
import com.dalralio.pdfreader.view.RotatePageDialog;
import com.dalralio.pdfreader.view.ScreenTimeoutDialog;
import com.dalralio.pdfreader.view.ShowPageDialog;
import com.dalralio.pdfreader.view.TurnPageDialog;
import com.dalralio.pdfreader.view.TurnPageDirectionDialog;
import com.dalralio.special.R;

public class SettingActivity extends FatherActivity	implements View.OnClickListener, AdapterView.OnItemClickListener, ActionCallback {

	private TurnPageDialog item3Dialog;
	private TurnPageDirectionDialog item4Dialog;
	private ShowPageDialog item5Dialog;
	private RotatePageDialog item6Dialog;
	private ScreenTimeoutDialog item7Dialog;
	private ImageView backButton;
	private ListView settingsList;
	private SettingsAdapter settingsAdapter;
	private PdfReaderApplication app;

	private int screenWidth;
	
	/**
	 * Screens up to 480 pixels wide use about 8/9 of the width and wider ones 7/8; after
	 * truncation a width of 480 gives 426 and a width of 800 gives 700.
	 */
	private void setDialogWidth(Dialog dialog) {
		boolean isHVGA = false;
		if (screenWidth <= 480) {
			isHVGA = true;
		} else {
			isHVGA = false;
		}
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		if (!isHVGA) {
			params.width = (int) (screenWidth * 0.875f);// 窗体宽度为屏幕宽度的比率
		} else {
			params.width = (int) (screenWidth * 0.88888889f);// 窗体宽度为屏幕宽度的比率
		}

		window.setAttributes(params);
	}

	public final void onAction() {
		settingsAdapter.notifyDataSetChanged();
	}

	public void onClick(View v) {
		if (v == backButton) {
			this.finish();
		}
	}

	public void onConfigurationChanged(Configuration pConfiguration) {

		DisplayMetrics metrics = new DisplayMetrics();
		Display localDisplay = getWindowManager().getDefaultDisplay();

		localDisplay.getMetrics(metrics);
		// Only the width is used; all five dialogs are then resized to the new width.
		screenWidth = localDisplay.getWidth();

		setDialogWidth(item3Dialog);
		setDialogWidth(item4Dialog);
		setDialogWidth(item5Dialog);
		setDialogWidth(item6Dialog);
		setDialogWidth(item7Dialog);

		super.onConfigurationChanged(pConfiguration);
	}

	public void onCreate(final Bundle instance) {
		super.onCreate(instance);

		setContentView(R.layout.more_setting);

		DisplayMetrics metrics = new DisplayMetrics();
		Display localDisplay = getWindowManager().getDefaultDisplay();

		localDisplay.getMetrics(metrics);
		screenWidth = localDisplay.getWidth();

		app = (PdfReaderApplication) getApplicationContext();
		// This pairs with the removal in onDestroy, so the application stops calling this activity
		// once it is destroyed.
		app.addListener(this);

		backButton = (ImageView) findViewById(R.id.more_back);
		backButton.setOnClickListener(this);
		settingsList = (ListView) findViewById(R.id.list);

		settingsAdapter = new SettingsAdapter(this);
		settingsList.setAdapter(settingsAdapter);
		settingsList.setOnItemClickListener(this);
		// Status 0 asks for sensor-based orientation, 1 for portrait and 2 for landscape; any
		// other value keeps the default.
		switch (AppSettings.getSettingInstanse().getScreenStatus()) {
		case 0:
			this.setRequestedOrientation(4);// 重力感应
			break;
		case 1:
			this.setRequestedOrientation(1);// 竖屏
			break;
		case 2:
			this.setRequestedOrientation(0);// 横屏
			break;
		}
		// The dialogs are created once here and reused on every click, and onConfigurationChanged
		// resizes these same objects.
		item6Dialog = new RotatePageDialog(this);
		item7Dialog = new ScreenTimeoutDialog(this);

		item3Dialog = new TurnPageDialog(this);
		item4Dialog = new TurnPageDirectionDialog(this);
		item5Dialog = new ShowPageDialog(this);
	}

	public void onDestroy() {
		super.onDestroy();
		this.app.removeListener(this);
	}

	public void onItemClick(AdapterView parent, View v, int pos, long id) {

		// Each of positions 3 to 7 opens one dialog after resizing it; any other position does
		// nothing here.
		switch (pos) {
		case 3:
			setDialogWidth(item3Dialog);
			item3Dialog.show();
			break;
		case 4:
			setDialogWidth(item4Dialog);
			item4Dialog.show();
			break;
		case 5:
			setDialogWidth(item5Dialog);
			item5Dialog.show();
			break;
		case 6:
			setDialogWidth(item6Dialog);
			this.item6Dialog.show();
			break;
		case 7:
			setDialogWidth(item7Dialog);
			this.item7Dialog.show();
			break;
		}
	}

	@Override
	public void onPause() {
		// Settings are stored before the activity leaves the foreground.
		AppSettings.getSettingInstanse().storeSettingStatus();
		super.onPause();
	}

	protected void onResume() {
		super.onResume();
		// The screen timeout is reapplied each time the activity returns.
		AppSettings.getSettingInstanse().resetScreenTimeOut();
	}
}

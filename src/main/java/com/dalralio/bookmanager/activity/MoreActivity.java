/*
 * The More screen shows the storage path, app version and update status, and wires each item to a
 * listener. onCreate builds interned path names and plain path values from MountManager's mount
 * keys. It picks the current mount from the saved autostore preference or a fallback, and enables
 * the storage item only when paths exist and detectStorageMode returns 2. It then either shows a
 * new-version tip from a stored code or starts CheckVersionTask, whose result arrives through
 * updateHandler. initAboutDialog reuses the version name stored during onCreate.
 */
package com.dalralio.bookmanager.activity;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalralio.bookmanager.BookUtils;
import com.dalralio.bookmanager.active.MountManager;
import com.dalralio.bookmanager.active.StringPool;
import com.dalralio.bookmanager.view.BaseDialog;
import com.dalralio.special.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class MoreActivity extends FatherActivity {

	private View itemLayout;
	TextView storePathTip;
	BaseDialog storeDialog;
	BaseDialog otherDialog;

	private String appVersionName = "";

	/**
	 * Parallel to pathValues: MoreItemClickListener reads both with the same index, so they must
	 * keep the same length and order.
	 */
	CharSequence[] pathNames;
	CharSequence[] pathValues;
	LayoutInflater inflater;

	/**
	 * The chosen mount path, or the no-sdcard message when no mount was found; it is the default
	 * for the chooser dialog's selection.
	 */
	String currentPath;
	/**
	 * StoreOption entries appended each time the storage chooser dialog is built.
	 */
	ArrayList radioItems = new ArrayList();

	StoreChoiceListener itemClickListener;

	/**
	 * Returns 2 as soon as any mount key starts with /mnt/ or /storage/, and 0 otherwise; for
	 * example, ["/sdcard", "/storage/sdcard1"] gives 2 and ["/sdcard"] gives 0.
	 */
	private static int detectStorageMode() {
		int mode = 0;
		ArrayList mountList = MountManager.getExistingInstance()
				.getMountKeys();

		for (int i = 0; i < mountList.size(); i++) {
			if ((((String) mountList.get(i)).startsWith("/mnt/"))
					|| (((String) mountList.get(i)).startsWith("/storage/"))) {
				mode = 2;
				break;
			}
		}
		return mode;
	}

	TextView updateInfo = null;
	ImageView newVersionTip = null;

	protected final void initAboutDialog(Dialog dialog) {
		TextView appName = (TextView) dialog.findViewById(R.id.welcome_version);
		TextView version = (TextView) dialog
				.findViewById(R.id.version_name_full);
		// An empty name hides the label with INVISIBLE, which still keeps its space in the layout.
		if (!"".equals(this.appVersionName))
			appName.setText(this.appVersionName);
		else {
			appName.setVisibility(View.INVISIBLE);
		}
		version.setText(BookUtils.getVersionName(this, false));

		TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
		cancel.setOnClickListener(new DismissDialogListener(this, dialog));
	}

    /**
     * Created during construction, so it is bound to the looper of the thread that builds the
     * activity; CheckVersionTask posts to it from its own thread.
     */
    Handler updateHandler = new VersionCheckHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		findViewById(R.id.more_back).setOnClickListener(
				new MoreBackClickListener(this));
		itemClickListener = new StoreChoiceListener(this);
		inflater = LayoutInflater.from(this);
		itemLayout = findViewById(R.id.item_layout);
		itemLayout.setOnClickListener(new MoreItemClickListener(this));
		ArrayList mountLst = MountManager.getExistingInstance()
				.getMountKeys();
		// Sized from the same key list as the values below, so both arrays line up index by index.
		CharSequence[] pathNames = new CharSequence[mountLst.size()];

		for (int i = 0; i < pathNames.length; i++) {
			pathNames[i] = StringPool.intern((String) mountLst.get(i));
		}

		this.pathNames = pathNames;

		// Fetched again; these values are stored as they are, without StringPool.intern.
		mountLst = MountManager.getExistingInstance().getMountKeys();

		pathNames = new CharSequence[mountLst.size()];
		for (int i = 0; i < pathNames.length; i++) {
			pathNames[i] = (CharSequence) mountLst.get(i);
		}

		pathValues = pathNames;

		storePathTip = (TextView) findViewById(R.id.store_path_tip);

		// With no saved choice, the default is the separator followed by sdcard, which is /sdcard.
		String autoStorePath = getSharedPreferences("customer", 0).getString(
				"autostore", File.separator + "sdcard");

		ArrayList keys = MountManager.getExistingInstance().getMountKeys();

		String curMount = null;

		Iterator localIterator = keys.iterator();

		// Stops at the first key equal to the saved path. If none matches, curMount is replaced by
		// the fallback chosen below.
		while (true) {
			if (localIterator.hasNext()) {
				curMount = (String) localIterator.next();
				if (curMount.equals(autoStorePath)) {
					break;
				}
			} else {
				if (!keys.isEmpty()) {
					// For example, with keys ["/mnt/usbdisk", "/mnt/sdcard"] the first contains
					// "usb", so index 1 is chosen. On SDK 16 or 17 any list of two or more also
					// takes index 1. A single key takes index 0.
					if (keys.size() > 1
							&& (((String) keys.get(0)).toLowerCase().contains(
									"usb")
									|| Build.VERSION.SDK_INT == 16 || Build.VERSION.SDK_INT == 17)) {
						curMount = (String) keys.get(1);
					} else {
						curMount = (String) keys.get(0);
					}
				} else {
					curMount = null;
				}

				break;
			}
		}

		String mountName = StringPool.intern(curMount);
		// A null or empty mount name falls back to the refresh_sdcard_noexist string.
		currentPath = TextUtils.isEmpty(mountName) ? getString(R.string.refresh_sdcard_noexist)
				: mountName;
		// 显示存储路径
		storePathTip.setText(currentPath);
		// The storage item is clickable only when there are path values and detectStorageMode
		// returns 2.
		if ((pathValues == null) || (pathValues.length == 0)) {
			itemLayout.setClickable(false);
		} else if (2 != detectStorageMode()) {
			itemLayout.setClickable(false);
		} else {
			itemLayout.setClickable(true);
		}

		// 新版本提醒图片
		newVersionTip = (ImageView) findViewById(R.id.new_version_tip);
		// 检查更新的文本
		updateInfo = (TextView) findViewById(R.id.update_info);
		// 检查是否有新版
		int currentVersionCode = BookUtils.getVersionCode(this,
				"com.dalralio.special");
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);

		// Defaults to the installed code, so a missing key counts as no newer version.
		int newVersionCode = prefs.getInt("nvcodekey", currentVersionCode);

		// For example, installed 10 and stored 12 shows the tip and skips the network check; 10
		// and 10 hides the tip and starts the check thread.
		if (currentVersionCode < newVersionCode) {
			updateInfo.setText(R.string.find_new_version_tip);
			newVersionTip.setVisibility(View.VISIBLE);
		} else {
			newVersionTip
					.setVisibility(View.INVISIBLE);
			Thread checkVersionThread = new Thread(new CheckVersionTask(this,
					currentVersionCode));
			checkVersionThread.start();
		}

		findViewById(R.id.check_update_item).setOnClickListener(
				new CheckUpdateClickListener(this));

		findViewById(R.id.feedback_item).setOnClickListener(
				new FeedbackItemClickListener(this));

		findViewById(R.id.about_item).setOnClickListener(
				new AboutClickListener(this));

		// If reading the version name throws, the shorter text is shown and appVersionName is
		// reset to empty, so initAboutDialog hides the name.
		String versionText = "";
		try {
			appVersionName = BookUtils.getVersionName(this, true);
			versionText = getResources().getString(R.string.more_item05_02_01)
					+ appVersionName;
		} catch (Exception e) {
			e.printStackTrace();
			versionText = getResources().getString(R.string.more_item05_02);
			appVersionName = "";
		}
		((TextView) findViewById(R.id.app_version)).setText(versionText);
	}
}

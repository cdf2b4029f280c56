/*
 * Handles message 1 by closing the owner's brightness popup if it is still showing, then saving
 * the window's current screen brightness to the default shared preferences under "screen_light".
 */
package com.dalralio.pdfreader;

import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.WindowManager;

final class BrightnessHandler extends Handler
{
	final PdfPageView owner;

	BrightnessHandler(PdfPageView pageView)
	{
		super();
		owner = pageView;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what) {
		case 1:
			if (owner.lightPopup != null && owner.lightPopup.isShowing()) {
				// A failure while dismissing is ignored, so the brightness is still saved.
				try {
					owner.lightPopup.dismiss();
				} catch (Exception exception) { };
			}
			WindowManager.LayoutParams windowmanager_layoutparams = owner.activity.getWindow().getAttributes();
			PreferenceManager.getDefaultSharedPreferences(owner.activity).edit().putFloat("screen_light", windowmanager_layoutparams.screenBrightness).commit();
			break;
		}
	}
}

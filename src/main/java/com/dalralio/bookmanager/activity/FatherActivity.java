/*
 * Base activity that reapplies window brightness on every resume. When the system-brightness
 * preference is on (its default is true), the value comes from ReaderUtil. Otherwise the stored
 * screen_light value is used, falling back to the window's buttonBrightness, and is raised to at
 * least 0.06.
 */
package com.dalralio.bookmanager.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import com.dalralio.pdfreader.ReaderUtil;
import com.dalralio.special.R;

public class FatherActivity extends Activity{
	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(this);
		WindowManager.LayoutParams loutParams = getWindow().getAttributes();
		float scrBch = pref.getFloat("screen_light", loutParams.buttonBrightness);
		if(pref.getBoolean(getString(R.string.system_brig), true)) {
		    scrBch = ReaderUtil.getScreenBrightness(this);
		}else if (!(scrBch > 0.06f)) {
            scrBch = 0.06f;
        }
		loutParams.screenBrightness = scrBch;
		getWindow().setAttributes(loutParams);
	};
}

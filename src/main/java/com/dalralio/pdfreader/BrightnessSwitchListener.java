/*
 * Toggles between system brightness and the app's own stored level, enabling the seek bar only in
 * the latter case. The params object passed in is shared and is written back to the activity
 * window on each change.
 */
package com.dalralio.pdfreader;

import android.preference.PreferenceManager;
import android.util.Log;
import android.view.WindowManager;
import android.widget.CompoundButton;

final class BrightnessSwitchListener implements CompoundButton.OnCheckedChangeListener{

	final ReaderPanel reader;
	final WindowManager.LayoutParams params;

	BrightnessSwitchListener(ReaderPanel reader,WindowManager.LayoutParams params){
		this.reader = reader;
		this.params = params;
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		// Checked means follow the system level: the seek bar is locked and the window takes
		// ReaderUtil.getScreenBrightness.
		if(isChecked){
			reader.lightSeekBar.setEnabled(false);
			reader.lightSeekBar.setOnClickListener(null);
			AppSettings.getSettingInstanse().setSystemBrig(true);
			
			params.screenBrightness = ReaderUtil.getScreenBrightness(reader.activity);
			reader.activity.getWindow().setAttributes(params);
		}else{
			Log.e("TabLogic", "onCheckedChanged");
			// Restores the "screen_light" level saved by the brightness seek bar, falling back to
			// the current window value, and clamps it to at least 0.06.
			params.screenBrightness = PreferenceManager.getDefaultSharedPreferences(reader.activity).getFloat("screen_light",params.screenBrightness);
			params.screenBrightness=(params.screenBrightness>0.06F)?params.screenBrightness:0.06F;
			reader.activity.getWindow().setAttributes(params);
			AppSettings.getSettingInstanse().setSystemBrig(false);
			reader.lightSeekBar.setEnabled(true);
			// Input on the bar comes back by reinstalling its listener through the reader, after
			// the checked branch cleared its click listener.
			reader.setLightSeekListener();
		}
			
	}

}

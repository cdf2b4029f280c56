/*
 * Drives window brightness from a 0–100 seek bar while the bar is on screen, and saves the last
 * chosen level to default shared preferences under "screen_light" when the user lifts their
 * finger.
 */
package com.dalralio.pdfreader;

import android.preference.PreferenceManager;
import android.view.WindowManager;
import android.widget.SeekBar;

final class BrightnessSeekBarListener implements SeekBar.OnSeekBarChangeListener{

	final ReaderPanel reader;

	BrightnessSeekBarListener(ReaderPanel reader){
		this.reader = reader;
	}
	
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		WindowManager.LayoutParams params = reader.activity.getWindow().getAttributes();
		params.screenBrightness = PreferenceManager.getDefaultSharedPreferences(reader.activity).getFloat("screen_light",params.screenBrightness);
		if(seekBar.isShown()){
			// Progress maps to a 0–1 fraction. AppSettings.BRIGHTNESS keeps the raw value, but the
			// window gets at least 0.06, so progress 3 stores 0.03 yet applies 0.06.
			params.screenBrightness = seekBar.getProgress()/100f;
			AppSettings.BRIGHTNESS = params.screenBrightness;
			params.screenBrightness = (params.screenBrightness > 0.06F) ? params.screenBrightness : 0.06F;
			
			reader.activity.getWindow().setAttributes(params);
		}
		
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		// Persists the unclamped value synchronously with commit; BrightnessSwitchListener clamps
		// it again when it restores this level.
		PreferenceManager.getDefaultSharedPreferences(reader.activity).edit().putFloat("screen_light",AppSettings.BRIGHTNESS).commit();
	}

}

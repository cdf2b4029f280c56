/*
 * Reports the device model name and a device serial read through the native PDF library, caching
 * the first non-null serial in a static field.
 */
package com.dalralio.bookmanager;

import android.os.Build;

import com.dalralio.pdfreader.PdfRender;

import java.util.regex.Pattern;

public class SmartqDevice {
	private final static String TAG = SmartqDevice.class.getSimpleName();
    private final static boolean FLAG_DEBUG = true;
	private static String sDevicesId = null;
	public static String getDeviceName(){
		return Build.MODEL;
	}
	
	/**
	 * Returns the cached id if set. Otherwise it reads the serial only when AppSettings2 allows it
	 * and debug mode is off, and returns null when it does not.
	 */
	public static String getSmartqDeviceId() {
		String ret = null;
		if(sDevicesId != null){
			ret = sDevicesId;
		} else if (AppSettings2.supportsDeviceId() && !AppSettings2.debugMode) {
			if (!Build.MODEL.equals("SmartQ V5") && !Build.MODEL.equals("SmartQ V7")) {
				Build.MODEL.equals("SmartQT7");
			}
			ret = PdfRender.nativeGetDeviceSN();
			// retry until a 32-digit serial number is read
			int cycle = 3;
			// Up to three retries follow the first read, with 100 ms between reads, for at most
			// four reads. The counter decrements even when the first value already matches.
			while (cycle-- > 0 && (ret == null || !Pattern.matches("\\d{32}", ret))) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
				 ret = PdfRender.nativeGetDeviceSN();
			}
			String message = "cycle=" + (4 - cycle) + " last ret=" + ret;
			SmartLog.log();
			// The last value read is cached even if it never matched the 32-digit pattern. A null
			// result leaves the cache empty, so the next call reads again.
			sDevicesId  =  ret;
			return ret;
		}
		return ret;
	}
}

/*
 * Stand-in for the Sina Weibo share SDK helper (sign-in and share service, no registry serves it).
 * Plain: nothing is signed in and nothing is posted. Like the SDK's share screen, prepareShare waits for the
 * reader's "MicroBlog.interuptThread" broadcast (the page picture is written) and says it is listening through
 * ReaderUtil.sEnabled, which the reader's GenScreenBitmapBroadcastThread polls; it records the last share.
 */
package com.dalralio.pdfreader.weibo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dalralio.pdfreader.ReaderUtil;

public class WeiboShareHelper {
	private static WeiboShareHelper instance;
	private static Context context;
	private String text;
	private String picturePath;
	private String sharedPicture;

	private final BroadcastReceiver pictureReady = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent intent) {
			sharedPicture = picturePath;
			c.unregisterReceiver(this);
			ReaderUtil.sEnabled = false;
		}
	};

	public static synchronized WeiboShareHelper getInstance() {
		if (instance == null)
			instance = new WeiboShareHelper();
		return instance;
	}

	public static void init(Context c) {
		context = c.getApplicationContext();
		getInstance();
	}

	public void prepareShare(String text, String picturePath) {
		this.text = text;
		this.picturePath = picturePath;
		if (picturePath != null && context != null && !ReaderUtil.sEnabled) {
			context.registerReceiver(pictureReady, new IntentFilter("MicroBlog.interuptThread"), Context.RECEIVER_EXPORTED);
			ReaderUtil.sEnabled = true;
		}
	}

	public void share(String text, String picturePath) {
		prepareShare(text, picturePath);
	}

	/** the picture whose share the reader last completed (its broadcast came), or null */
	public String sharedPicture() {
		return sharedPicture;
	}

	public static synchronized void release() {
		instance = null;
	}
}

/*
 * Stand-in for the Sina Weibo share SDK helper (sign-in and share service, no registry serves it).
 * Plain: nothing is signed in and nothing is posted; it only records the last share request.
 */
package com.dalralio.pdfreader.weibo;

import android.content.Context;

public class WeiboShareHelper {
	private static WeiboShareHelper instance;
	private String text;
	private String picturePath;

	public static synchronized WeiboShareHelper getInstance() {
		if (instance == null)
			instance = new WeiboShareHelper();
		return instance;
	}

	public static void init(Context context) {
		getInstance();
	}

	public void prepareShare(String text, String picturePath) {
		this.text = text;
		this.picturePath = picturePath;
	}

	public void share(String text, String picturePath) {
		prepareShare(text, picturePath);
	}

	public static synchronized void release() {
		instance = null;
	}
}

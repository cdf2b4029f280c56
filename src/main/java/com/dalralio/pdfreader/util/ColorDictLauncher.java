/*
 * Static helpers that hand a word to an external dictionary app through its search intent action,
 * or open a store page for installing it. lookupWord first trims the query to one word. When no
 * app handles the search, it shows the activity's dialog 18 instead.
 */
package com.dalralio.pdfreader.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;

import com.dalralio.pdfreader.ReaderUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class ColorDictLauncher {

	// Keeps the first word and strips all whitespace from it
	private static String cleanQuery(String word) {
		String tmp = "";
		if (word != null) {
			try {
				// The search starts at index 1, so a leading space does not cut the word. Example:
				// " hi there" is cut at index 3 to " hi", then whitespace removal gives "hi". Null
				// input gives an empty string.
				int firstSpace = word.indexOf(" ", 1);
				if (firstSpace > 0)
					word = word.substring(0, firstSpace);
				Pattern pattern = Pattern.compile("\\s*|\t|\r|\n");
				Matcher matcher = pattern.matcher(word);
				tmp = matcher.replaceAll("");
			} catch (Exception e) {
				tmp = word;
			}
		}
		return tmp;
	}

	public static void installColorDict(Activity act) {
		if (!openMarket(act, "com.socialnmobile.colordict")) {
			ReaderUtil.showToast("install failed,please ensure Market is exit.",
					act);
		}
	}

	public static void lookupWord(Activity act, String word) {

		Intent i = new Intent("colordict.intent.action.SEARCH");
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtra("EXTRA_QUERY", cleanQuery(word));
		try {
			DisplayMetrics metrics = new DisplayMetrics();
			act.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			int height = 300;
			
			// These extras request a panel of height 300 with bottom gravity.
			i.putExtra("EXTRA_HEIGHT",height);
			i.putExtra("EXTRA_GRAVITY",Gravity.BOTTOM);
			act.startActivity(i);
		} catch (ActivityNotFoundException e) {
			act.showDialog(18);
		}
	}

	/**
	 * Returns false only when no activity handles the market URI, which is what makes the install
	 * helper show its toast.
	 */
	private static boolean openMarket(Activity act, String packageName) {
		try {
			Intent marketIntent = new Intent("android.intent.action.VIEW", Uri
					.parse("market://details?id=" + packageName));
			act.startActivity(marketIntent);
			return true;
		} catch (ActivityNotFoundException e) {
		}
		return false;
	}
}

/*
 * Keeps the net disk token and token secret in the private customer preferences, with each read
 * giving an empty string when nothing is stored. The login status lives in a static flag that
 * lasts only as long as the process.
 */
package com.dalralio.bookmanager.netdisk;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalralio.bookmanager.Logger;

public final class NetDiskTokenStore
{
	private static boolean loginStatus = false;
	private static boolean secretStatus = false;

	public static String getToken (Context context)
	{
		SharedPreferences userinfo = context.getSharedPreferences ("customer", Context.MODE_PRIVATE);
		String result = userinfo.getString ("netdisk_token", "");
		return result;
	}

	public static void saveToken (Context context, String token)
	{
		SharedPreferences userinfo = context.getSharedPreferences ("customer", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = userinfo.edit ();
		String tag = "userinfo==" + token;
		Logger.debug ();
		edit.putString ("netdisk_token", token);
		// commit writes to storage before it returns.
		edit.commit ();
	}

	/**
	 * This is not saved to preferences, so a new process starts logged out.
	 */
	public static void setLoginStatus (boolean status)
	{
		loginStatus = status;
	}

	public static boolean isLoggedIn ()
	{
		return loginStatus;
	}

	public static String getTokenSecret (Context context)
	{
		SharedPreferences userinfo = context.getSharedPreferences ("customer", Context.MODE_PRIVATE);
		// The key is spelled as saveTokenSecret writes it, so both must change together.
		String result = userinfo.getString ("netdisk_token_sercet", "");
		return result;
	}

	public static void saveTokenSecret (Context context, String sercet)
	{
		SharedPreferences userinfo = context.getSharedPreferences ("customer", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = userinfo.edit ();
		String tag = "userinfo==" + sercet;
		Logger.debug ();
		edit.putString ("netdisk_token_sercet", sercet);
		edit.commit ();
	}
}

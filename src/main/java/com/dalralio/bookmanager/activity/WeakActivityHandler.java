/*
 * Handler that reaches its activity only through a weak reference, so queued messages do not keep
 * it alive, and drops messages once the activity is collected. Message 0 runs processDownloadMsg,
 * and message 263 shows the upgrade dialog with the changelog and urls from its data. The
 * referenced activity must be a MainActivity for the cast.
 */
package com.dalralio.bookmanager.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class WeakActivityHandler extends Handler
{
  public WeakActivityHandler(Activity paramActivity)
  {
    this.activityRef = new WeakReference(paramActivity);
  }

  @Override
public final void handleMessage(Message msg) {
	  if(activityRef.get()==null)
		  return;
	  MainActivity activity = (MainActivity) activityRef.get();
	  switch (msg.what) {
	  case 0:
		  activity.processDownloadMsg();
		  break;
	  case 263:
		  Bundle b = msg.getData();
		  MainActivity.showUpgradeDialog(activity, b.getString("changelog"), b.getStringArray("urls"));
		  break;
	  }
  }

  private final WeakReference activityRef;
}

/*
 * Handler bound to the looper it is given that forwards each message 263 to the main activity's
 * uiHandler. It holds the activity only weakly and ignores messages once the activity is
 * collected.
 */
package com.dalralio.bookmanager.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

final class WeakUpdateHandler extends Handler
{
  public WeakUpdateHandler(Looper paramLooper, Activity paramActivity)
  {
    super(paramLooper);
    this.activityRef = new WeakReference(paramActivity);
  }

  @Override
public final void handleMessage(Message msg) {
	  if(activityRef.get()==null)
		  return;
	  MainActivity activity = (MainActivity) activityRef.get();
	  switch (msg.what) {
	  case 263:
		  // A copy is sent because the incoming message is still being dispatched and is recycled
		  // after handleMessage returns.
		  activity.uiHandler.sendMessage(Message.obtain(msg));
		  break;
	  }
  }

  private final WeakReference activityRef;
}

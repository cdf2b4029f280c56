/*
 * Handles system broadcasts: on boot it cancels every notification, on storage mount, unmount or
 * removal it passes the action and data string to MountManager and refreshes books, and when an
 * added package's data string contains the reader's package name it deletes a fixed file at the
 * external storage root. Media events are ignored when no MountManager instance exists.
 */
package com.dalralio.bookmanager.active;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.dalralio.bookmanager.Logger;

import java.io.File;

public class BooksBroadcastReceiver extends BroadcastReceiver
{
  private static final String TAG = BooksBroadcastReceiver.class.getSimpleName();
  /**
   * Time in milliseconds of the last media event handled under scoped storage; starting at 0 lets
   * the first event through.
   */
  private long lastEventTime = 0;

  @Override
  public void onReceive(Context paramContext, Intent paramIntent)
  {
    String str2 = paramIntent.getAction();
    Logger.debug();
    if (str2.equals("android.intent.action.BOOT_COMPLETED"))
    {
      ((NotificationManager)paramContext.getSystemService("notification")).cancelAll();
    }
    else if ((str2.equals("android.intent.action.MEDIA_MOUNTED")) || (str2.equals("android.intent.action.MEDIA_UNMOUNTED")) || (str2.equals("android.intent.action.MEDIA_BAD_REMOVAL")) || (str2.equals("android.intent.action.MEDIA_REMOVED")))
    {
      if (MountManager.getExistingInstance() != null && !MountManager.scopedStorage) {
        MountManager.setMountInfo(str2, paramIntent.getDataString());
        MountManager.getExistingInstance();
        MountManager.refreshBooks();
      } else if (MountManager.getExistingInstance() != null && MountManager.scopedStorage) {
        // Ignore media events arriving less than a second after the last handled one
        long currentTime = System.currentTimeMillis();
        // Dropped events leave lastEventTime unchanged, so events at 5000 and 5600 ms collapse
        // into one, while one at 6000 ms is handled.
        if (currentTime - lastEventTime >= 1000L) {
          lastEventTime = currentTime;
          MountManager.setMountInfo(str2, paramIntent.getDataString());
          MountManager.getExistingInstance();
          MountManager.refreshBooks();
        }
      }
    }
    else if ((str2.equals("android.intent.action.PACKAGE_ADDED")) && (paramIntent.getDataString().contains("com.dalralio.pdfreader")))
    {
      Logger.debug();

      String update_path = "/tmpwpj.apk";

      File file = new File(Environment.getExternalStorageDirectory().getPath() + update_path);
      if(file.exists()){
        file.delete();
      }

    }
  }
}

/*
 * Background job that fetches upgrade info from the update-check URL and compares its version code
 * with the one it was given. It posts message 0 to the More screen's updateHandler when a newer
 * version exists and message 1 otherwise.
 */
package com.dalralio.bookmanager.activity;

import com.dalralio.bookmanager.BookUtils;
import com.dalralio.bookmanager.upgrade.UpgradeInfo;

import java.util.Locale;

final class CheckVersionTask
  implements Runnable
{
  CheckVersionTask(MoreActivity paramMoreActivity, int paramInt)
  {
    this.activity = paramMoreActivity;
    this.versionCode = paramInt;
  }

  @Override
public final void run()
  {
    this.activity.getResources().getConfiguration().locale.getLanguage().equals(Locale.CHINESE.toString());
    UpgradeInfo info = BookUtils.fetchUpgradeInfo(this.activity, BookUtils.getUpdateCheckUrl());
    int apkVersionCode = info.getVersionCode();
    // For example, an installed code of 5 against a fetched 7 sends 0, while 7 against 7 sends 1.
    if (this.versionCode < apkVersionCode)
    {
      this.activity.updateHandler.sendEmptyMessage(0);
      return;
    }
    this.activity.updateHandler.sendEmptyMessage(1);
  }

  final MoreActivity activity;
  final int versionCode;
}

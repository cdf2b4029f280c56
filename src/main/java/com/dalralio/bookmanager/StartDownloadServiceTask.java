/*
 * Runnable posted by BookUtils.startDownloadServiceAsync; it starts DownloadService only when
 * DownloadService's static running check reports that the service is not running.
 */
package com.dalralio.bookmanager;

import android.content.Context;
import android.content.Intent;

import com.dalralio.downloadprovide.DownloadService;

final class StartDownloadServiceTask implements Runnable {
    final Context context;

    StartDownloadServiceTask(Context context) {
        this.context = context;
    }

    public final void run() {
        if (!BookUtils.isDownloadServiceRunning()) {
            Intent intent=new Intent(context, DownloadService.class);
            context.startService(intent);
        }
    }
}

/*
 * WebView download listener that ignores every download request.
 */
package com.dalralio.bookmanager.activity;

import android.webkit.DownloadListener;

final class DownloadStartListener implements DownloadListener {
    /**
     * The empty body means downloads the WebView starts are dropped without any notice.
     */
    public final void onDownloadStart(String s, String s1, String s2, String s3, long l)
    {
    }

    DownloadStartListener(MainActivity mainactivity) {
        activity = mainactivity;
        
    }

    final MainActivity activity;
}

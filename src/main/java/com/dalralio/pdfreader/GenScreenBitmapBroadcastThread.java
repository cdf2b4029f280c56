/*
 * Background thread that asks the activity to generate a screen bitmap for the given file, clip
 * path and page through genCurScreenViewBmp. Only if that returns true does it send a broadcast
 * from the activity, once ReaderUtil.sEnabled is set.
 */
package com.dalralio.pdfreader;

import android.content.Intent;
import android.graphics.Path;

final class GenScreenBitmapBroadcastThread extends Thread {

    final PdfReaderActivity activity;
    final String fileName;
    final Path clipPath;
    final int pageIndex;

    GenScreenBitmapBroadcastThread(PdfReaderActivity activity,
				   String fileName, Path clipPath, int pageIndex) {
	this.activity = activity;
	this.fileName = fileName;
	this.clipPath = clipPath;
	this.pageIndex = pageIndex;
    }

    @Override
    public final void run() {
        if (this.activity.genCurScreenViewBmp(this.fileName, this.clipPath,
                this.pageIndex)) {
            Intent intent = new Intent("MicroBlog.interuptThread");
            // Poll once a second until the flag is set, then broadcast
            while (true) {
                // An interrupt neither stops the loop nor ends the thread: the trace is printed
                // and polling resumes, so the thread lives until the flag turns true.
                if (ReaderUtil.sEnabled) {
                    this.activity.sendBroadcast(intent);
                    break;
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    continue;
                }
            }
        }

    }
}

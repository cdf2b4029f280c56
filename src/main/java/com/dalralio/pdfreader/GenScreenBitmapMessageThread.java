/*
 * Background thread that calls genCurScreenViewBmp on its own thread and reports the outcome to
 * the activity's mProgressHandler as message 308.
 */
package com.dalralio.pdfreader;

import android.graphics.Path;
import android.os.Message;

final class GenScreenBitmapMessageThread extends Thread {

    final PdfReaderActivity activity;
    final String fileName;
    final Path clipPath;
    final int pageIndex;

    GenScreenBitmapMessageThread(PdfReaderActivity activity,
				 String fileName, Path clipPath, int pageIndex) {
        this.activity = activity;
        this.fileName = fileName;
	this.clipPath = clipPath;
	this.pageIndex = pageIndex;
    }

    @Override
    public final void run() {
        // arg1 carries the result as 1 for success and 0 for failure, so the handler can tell the
        // two apart without a payload.
        int success = 0;
        if (this.activity.genCurScreenViewBmp(this.fileName, this.clipPath,
                this.pageIndex)) {
            success = 1;
        }

        Message message = new Message();
        message.what = 308;
        message.arg1 = success;
        this.activity.mProgressHandler.sendMessage(message);
    }
}

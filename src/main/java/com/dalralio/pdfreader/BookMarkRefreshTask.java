/*
 * Runnable that, when run, calls done() on the mBookMarkContent field of the activity passed to
 * its constructor.
 */
package com.dalralio.pdfreader;

final class BookMarkRefreshTask implements Runnable {
    BookMarkRefreshTask(PdfReaderActivity activity) {
        this.activity = activity;
    }

    final PdfReaderActivity activity;

    @Override
    public final void run() {
        activity.mBookMarkContent.done();
    }
}

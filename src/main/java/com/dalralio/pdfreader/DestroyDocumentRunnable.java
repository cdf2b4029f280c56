/*
 * Runnable that destroys the reader activity when it is posted or run.
 */
package com.dalralio.pdfreader;

final class DestroyDocumentRunnable implements Runnable {
    final PdfReaderActivity activity;

    DestroyDocumentRunnable(PdfReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.doDestory();
    }
}

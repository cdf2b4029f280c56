/*
 * Worker thread that calls sendPdfEmailTest with the send type given at construction, on a thread
 * apart from the caller's.
 */
package com.dalralio.pdfreader;

final class SendPdfEmailThread extends Thread {

    final PdfReaderActivity activity;
    final int sendType;

    SendPdfEmailThread(PdfReaderActivity activity, int sendType) {
        this.activity = activity;
        this.sendType = sendType;
    }

    @Override
    public final void run() {
        this.activity.sendPdfEmailTest(this.sendType);
    }
}

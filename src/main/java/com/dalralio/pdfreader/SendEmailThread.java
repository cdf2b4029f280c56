/*
 * Worker thread that calls sendPdfEmailTest(0) on the activity reached through the listener that
 * started it.
 */
package com.dalralio.pdfreader;

final class SendEmailThread extends Thread {

    final SendEmailListener sendListener;

    SendEmailThread(SendEmailListener sendListener) {
        super();
        this.sendListener = sendListener;
    }

    @Override
    public final void run() {
        this.sendListener.activity.sendPdfEmailTest(0);
    }
}

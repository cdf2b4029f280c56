/*
 * Posted to the feedback handler to hide the sending-progress dialog.
 */
package com.dalralio.bookmanager.activity;

final class DismissProgressRunnable implements Runnable {
    DismissProgressRunnable(FeedbackTask feedbacktask) {
        feedbackTask = feedbacktask;
     
    }

    public final void run()
    {
        // Relies on FeedbackTask.showProgress having created progressDialog before the task ran.
        feedbackTask.progressDialog.dismiss();
    }

    final FeedbackTask feedbackTask;
}

/*
 * Posted to the feedback handler to show the sending-progress dialog.
 */
package com.dalralio.bookmanager.activity;

final class ShowProgressRunnable implements Runnable {
    ShowProgressRunnable(FeedbackTask feedbacktask) {
        feedbackTask = feedbacktask;
     
    }

    public final void run()
    {
        // Needs showProgress to have created progressDialog first.
        feedbackTask.progressDialog.show();
    }

    final FeedbackTask feedbackTask;
}

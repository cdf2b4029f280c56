/*
 * Posted to the feedback handler after sending succeeds.
 */
package com.dalralio.bookmanager.activity;

import android.view.Gravity;
import android.widget.Toast;

import com.dalralio.bookmanager.AppSettings2;
import com.dalralio.special.R;

final class FeedbackSuccessRunnable implements Runnable {
    FeedbackSuccessRunnable(FeedbackTask feedbacktask) {
        feedbackTask = feedbacktask;
      
    }

    public final void run()
    {
        feedbackTask.feedback.toFeedbackView.setEnabled(true);
        // A toast duration of 1 is Toast.LENGTH_LONG.
        Toast toast = FeedBack.makeToast(feedbackTask.feedback, R.string.feedbacksucc, 1);
        toast.setGravity(Gravity.CENTER_VERTICAL, 1, 1);
        toast.show();
        // Saves the problem text as the last feedback, then finishes the feedback screen.
        AppSettings2.saveLastFeedback(feedbackTask.feedback, feedbackTask.feedback.problemText);
        feedbackTask.feedback.finish();
    }

    final FeedbackTask feedbackTask;
}

/*
 * Posted to the feedback handler after sending fails. It restores the submit button and records
 * what was sent.
 */
package com.dalralio.bookmanager.activity;

import android.view.Gravity;
import android.widget.Toast;

import com.dalralio.bookmanager.AppSettings2;
import com.dalralio.pdfreader.ReaderUtil;
import com.dalralio.special.R;

final class FeedbackFailRunnable implements Runnable {
    FeedbackFailRunnable(FeedbackTask feedbacktask) {
        feedbackTask = feedbacktask;
      
    }

    public final void run()
    {
        // Re-enables the button that FeedbackSubmitListener disabled before sending.
        feedbackTask.feedback.toFeedbackView.setEnabled(true);
        // The failure toast appears only when ReaderUtil reports a network.
        if (ReaderUtil.isNetworkAvailable(feedbackTask.feedback, true))
        {
            Toast toast = FeedBack.makeToast(feedbackTask.feedback, R.string.feedbackfail, 0);
            toast.setGravity(Gravity.CENTER_VERTICAL, 1, 1);
            toast.show();
        }
        // The problem text is saved as the last feedback even though sending failed.
        AppSettings2.saveLastFeedback(feedbackTask.feedback, feedbackTask.feedback.problemText);
    }

    final FeedbackTask feedbackTask;
}

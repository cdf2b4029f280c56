package com.dalralio.bookmanager.activity;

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
        Toast toast = FeedBack.makeToast(feedbackTask.feedback, R.string.feedbacksucc, 1);
        toast.setGravity(16, 1, 1);
        toast.show();
        AppSettings2.saveLastFeedback(feedbackTask.feedback, feedbackTask.feedback.problemText);
        feedbackTask.feedback.finish();
    }

    final FeedbackTask feedbackTask;
}

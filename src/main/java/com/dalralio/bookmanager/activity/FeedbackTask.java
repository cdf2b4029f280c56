/*
 * Sends the feedback text on a worker thread and reports the outcome back through the feedback
 * screen's handler.
 */
package com.dalralio.bookmanager.activity;

import android.app.ProgressDialog;
import android.content.Context;

import com.dalralio.bookmanager.upgrade.FeedbackClient;
import com.dalralio.special.R;

final class FeedbackTask implements Runnable {
    private FeedbackTask(FeedBack feedBack1) {
        feedback = feedBack1;
     
    }

    /**
     * The byte argument is ignored. This constructor only delegates.
     */
    FeedbackTask(FeedBack feedBack1, byte byte0) {
        this(feedBack1);
    }

    public final void showProgress(Context context1)
    {
        // The dialog is created once. Later calls reuse it.
        if (progressDialog == null)
        {
            progressDialog = new ProgressDialog(context1);
            progressDialog.setMessage(feedback.getString(R.string.feedback_sending));
        }
    }

    /**
     * The handler runs the posted runnables in the order they are posted: show progress, dismiss
     * progress, then the success or failure runnable. The sendFeedback call blocks this worker
     * thread, not the handler's thread.
     */
    public final void run()
    {
        feedback.handler.post(new ShowProgressRunnable(this));
        boolean flag = FeedbackClient.getInstance().sendFeedback(feedback.problemText);
        feedback.handler.post(new DismissProgressRunnable(this));
        if (flag)
        {
            feedback.handler.post(new FeedbackSuccessRunnable(this));
            return;
        } else
        {
            feedback.handler.post(new FeedbackFailRunnable(this));
            return;
        }
    }

    final FeedBack feedback;
    ProgressDialog progressDialog;
}

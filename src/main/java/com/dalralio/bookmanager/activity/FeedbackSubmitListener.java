/*
 * Checks the feedback form and starts sending it in the background.
 */
package com.dalralio.bookmanager.activity;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dalralio.bookmanager.AppSettings2;
import com.dalralio.special.R;

final class FeedbackSubmitListener implements android.view.View.OnClickListener {
    FeedbackSubmitListener(FeedBack feedBack1) {
        feedback = feedBack1;
      
    }

    public final void onClick(View view)
    {
        EditText edittext = (EditText)feedback.findViewById(R.id.useremail);
        // The email is checked first and the problem text second. Each rule that fails shows its
        // own short toast and stops the submission.
        String s = edittext.getText().toString().trim();
        if (TextUtils.isEmpty(s))
        {
            Toast toast = FeedBack.makeToast(feedback, R.string.emailinfotip, 0);
            toast.setGravity(Gravity.CENTER_VERTICAL, 1, 1);
            toast.show();
        } else
        if (!s.matches("^[\\w\\-\\.]+@[\\w\\-]+(\\.\\w+)+$"))
        {
            Toast toast1 = FeedBack.makeToast(feedback, R.string.emailinfoerror, 0);
            toast1.setGravity(Gravity.CENTER_VERTICAL, 1, 1);
            toast1.show();
        } else
        {
            // A valid email is saved even if the problem text is rejected below.
            AppSettings2.saveUserEmail(feedback, s);
            if (TextUtils.isEmpty(feedback.problemText))
            {
                Toast toast2 = FeedBack.makeToast(feedback, R.string.proinfotip, 0);
                toast2.setGravity(Gravity.CENTER_VERTICAL, 1, 1);
                toast2.show();
            } else
            if (!TextUtils.isEmpty(feedback.savedProblem) && feedback.problemText.equals(feedback.savedProblem))
            {
                Toast toast3 = FeedBack.makeToast(feedback, R.string.proinfotip_err_repeat, 0);
                toast3.setGravity(Gravity.CENTER_VERTICAL, 1, 1);
                toast3.show();
            } else
            {
                // The button stays disabled until FeedbackSuccessRunnable or FeedbackFailRunnable
                // re-enables it, which blocks double submits.
                feedback.toFeedbackView.setEnabled(false);
                FeedbackTask feedbacktask = new FeedbackTask(feedback, (byte)0);
                // showProgress must run before execute, because the task's posted runnables use
                // the dialog it creates.
                feedbacktask.showProgress(feedback);
                feedback.executor.execute(feedbacktask);
            }
        }
    }

    final FeedBack feedback;
}

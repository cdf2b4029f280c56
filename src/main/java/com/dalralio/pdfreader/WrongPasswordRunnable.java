/*
 * Replaces the activity's password dialog with one showing the wrong-password hint: it dismisses
 * any current dialog, sets the hint text, builds dialog 1 through onCreateDialog and shows it.
 */
package com.dalralio.pdfreader;

import com.dalralio.special.R;

final class WrongPasswordRunnable implements Runnable {
    WrongPasswordRunnable(PdfReaderActivity activity) {
        this.activity = activity;
    }

    final PdfReaderActivity activity;

    @Override
    public final void run() {
        if (activity.mPasswdDialog != null) {
            activity.mPasswdDialog.dismiss();
        }
        activity.mPasswdHint = activity.getString(R.string.prompt_wrong_password);
        activity.mPasswdDialog = activity.onCreateDialog(1);
        // Exceptions from show, such as when the activity's window is gone, are swallowed.
        try {
            activity.mPasswdDialog.show();
        } catch (Exception e) {
        }
    }
}

/*
 * Dismisses the class's static progress dialog when it exists and is showing, and otherwise does
 * nothing.
 */
package com.dalralio.bookmanager.netdisk;

import android.app.ProgressDialog;

public class ProgressDialogHelper {
    private static final String TAG = ProgressDialogHelper.class.getSimpleName();
    private static ProgressDialog progressDialog;

    public static void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}

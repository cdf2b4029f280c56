/*
 * Stores today's date in the default shared preferences when a dialog button is pressed, then
 * closes the dialog.
 */
package com.dalralio.bookmanager.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dalralio.pdfreader.ReaderUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

final class DateSaveListener implements android.content.DialogInterface.OnClickListener {
    DateSaveListener(MainActivity mainactivity) {
        activity = mainactivity;
     
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // Formats the date as eight digits: year, then month, then day.
        String s = (new SimpleDateFormat("yyyyMMdd")).format(new Date());
        // Uses commit, so the write finishes before the dialog closes. Any earlier value under
        // ReaderUtil.needCheckKey is replaced.
        sharedpreferences.edit().putString(ReaderUtil.needCheckKey, s).commit();
        dialoginterface.dismiss();
    }

    final MainActivity activity;
}

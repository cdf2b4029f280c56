/*
 * Handles a tap on one of the store options in MoreActivity's store dialog and saves the choice.
 */
package com.dalralio.bookmanager.activity;

import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;

final class StoreChoiceListener implements View.OnClickListener {
    StoreChoiceListener(MoreActivity moreactivity) {
        activity = moreactivity;
        
    }

    public final void onClick(View view)
    {
        // The tapped view's tag holds the chosen store value.
        String s = (String)view.getTag();
        Iterator iterator = activity.radioItems.iterator();
        // Checks each option whose value equals the tag and unchecks every other one. If several
        // options share the value, the last one sets currentPath and the label.
        do
        {
            if (!iterator.hasNext())
            {
                // Runs once the loop ends. It saves the tag under autostore in the customer
                // preferences and closes the dialog. It does this even when no option matched.
                android.content.SharedPreferences.Editor editor = activity.getSharedPreferences("customer", 0).edit();
                editor.putString("autostore", s);
                editor.commit();
                activity.storeDialog.dismiss();
                return;
            }
            StoreOption storeoption = (StoreOption)iterator.next();
            if (storeoption.value.equals(s))
            {
                storeoption.radioButton.setChecked(true);
                activity.currentPath = s;
                activity.storePathTip.setText(storeoption.label);
            } else
            {
                storeoption.radioButton.setChecked(false);
            }
        } while (true);
    }

    final MoreActivity activity;
}

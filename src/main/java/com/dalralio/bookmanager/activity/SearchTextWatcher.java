/*
 * Keeps MainActivity's search keyword, enabled flag, action button and clear button in step with
 * the search text.
 */
package com.dalralio.bookmanager.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.dalralio.special.R;

final class SearchTextWatcher implements TextWatcher {
    SearchTextWatcher(MainActivity mainactivity, Button button1) {
        activity = mainactivity;
        button = button1;
   
    }

    public final void afterTextChanged(Editable editable)
    {
        // Every edit copies the full text into searchKeyword.
        activity.searchKeyword = editable.toString();
        // Non-empty text labels the button OK and enables search; empty text labels it Cancel and
        // disables search. SearchClickListener and EnterKeyListener read this flag.
        if (activity.searchKeyword != null && activity.searchKeyword.length() > 0)
        {
            button.setText(R.string.ok);
            activity.searchEnabled = true;
            // The clear button may be absent, hence the null check.
            if (activity.searchClearButton != null)
                activity.searchClearButton.setVisibility(View.VISIBLE);
            return;
        } else
        {
            button.setText(R.string.cancel);
            activity.searchEnabled = false;
            if (activity.searchClearButton != null)
                activity.searchClearButton.setVisibility(View.INVISIBLE);
            return;
        }
    }

    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    final MainActivity activity;
    final Button button;
}

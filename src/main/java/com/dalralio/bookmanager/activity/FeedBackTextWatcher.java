/*
 * Keeps FeedBack.problemText equal to the problem input's text and caps that input at 500
 * characters.
 */
package com.dalralio.bookmanager.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.widget.Toast;

import com.dalralio.special.R;

final class FeedBackTextWatcher implements TextWatcher {
    final FeedBack feedBack;

	FeedBackTextWatcher(FeedBack paramFeedBack) {
		feedBack = paramFeedBack;
	}

	@Override
	public final void afterTextChanged(Editable paramEditable) {
		feedBack.problemText = paramEditable.toString();
	}

	@Override
	public final void beforeTextChanged(CharSequence paramCharSequence,
			int paramInt1, int paramInt2, int paramInt3) {
	}

	@Override
	public final void onTextChanged(CharSequence str, int paramInt1,
			int paramInt2, int paramInt3) {
		// A 520-character paste is cut to its first 500, the caret is moved to the end and a
		// centred toast is shown. The setText call re-enters this method, but at length 500 the
		// test fails, so there is no loop.
		if (str.length() > 500) {
			feedBack.problemInput.setText(str.subSequence(0, 500));
			feedBack.problemInput.setSelection(500);
			// A duration of 0 is Toast.LENGTH_SHORT.
			Toast toast = FeedBack.makeToast(feedBack, R.string.toomuchword, 0);
			toast.setGravity(Gravity.CENTER_VERTICAL, 1, 1);
			toast.show();
		}
	}
}

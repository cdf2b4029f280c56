/*
 * OK handler for the text picker that routes the entered text to textBorn or textChanged depending
 * on whether the original content is empty, then always dismisses.
 */
package com.dalralio.pdfreader.comment;

import android.view.View;

import com.dalralio.pdfreader.ReaderUtil;
import com.dalralio.special.R;

final class TextPickerOkClickListener implements View.OnClickListener {
	final CmtTextPickerDialog dialog;

	TextPickerOkClickListener(CmtTextPickerDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(View v) {
		String mNew = dialog.mEditText.getText().toString();

		// Empty original content means new text: a non-empty entry goes to textBorn, and an empty
		// one is dropped with no toast.
		if ("".equals(dialog.mContent)) {
			if (mNew.length() > 0) {
				dialog.mListener.textBorn(mNew);
			}
		} else {
			// When editing existing text, a changed entry goes to textChanged, an unchanged one
			// does nothing, and an empty one only shows the hint toast.
			if (mNew.length() > 0) {
				if (!mNew.equals(dialog.mContent)) {
					dialog.mListener.textChanged(mNew);
				}
			} else {
				ReaderUtil.showToast(
						dialog.mContext.getString(R.string.modify_text_null_hint),
						dialog.mContext);
			}
		}
		dialog.dismiss();
	}
}

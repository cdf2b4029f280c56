/*
 * OK handler for the pop-up text edit dialog. It reports the edited text to the listener when that
 * text is non-empty and differs from the original, shows a hint toast when it is empty, and always
 * dismisses.
 */
package com.dalralio.pdfreader.comment;

import android.view.View;

import com.dalralio.pdfreader.ReaderUtil;
import com.dalralio.special.R;

final class PopTextOkClickListener implements View.OnClickListener {
	final CmtPopTextEditDialog dialog;

	PopTextOkClickListener(CmtPopTextEditDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(View v) {
		String mNew = dialog.mEditText.getText().toString();
		if (mNew.length() > 0) {
			// Unchanged text is not reported, so the listener is not called for a no-op edit.
			if (!mNew.equals(dialog.mContent)) {
				dialog.mListener.popTextChanged(mNew);
			}
		} else {
			ReaderUtil.showToast(
					dialog.mContext.getString(R.string.modify_text_null_hint),
					dialog.mContext);
		}
		dialog.dismiss();
	}
}

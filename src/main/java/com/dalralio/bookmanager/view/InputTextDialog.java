/*
 * Text-entry dialog whose OK button is enabled only while the field holds text. Confirmation goes
 * to a TextInputCallback through InputOkListener.
 */
package com.dalralio.bookmanager.view;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.dalralio.special.R;

public final class InputTextDialog extends BaseDialog {
	EditText input;
	TextInputCallback callback;
	private String defaultText;

	public InputTextDialog(Context context, TextInputCallback textInputCallback, String title) {
		super(context);
		this.callback = textInputCallback;
		this.setTitle(title);
		this.setCustomLayout(R.layout.intputtext);
	}
	
	@Override
    protected final void refreshViews() {
		// The text is set before the watcher is attached, so the default text does not enable OK.
		// The button stays disabled until the user edits the field.
		this.input.setText(this.defaultText);
		this.input.setSelection(this.defaultText.length());
		View okButton = findViewById(R.id.btn_positive);
		okButton.setEnabled(false);
		ButtonEnableTextWatcher btnEnableTxtWatcher = new ButtonEnableTextWatcher(this, okButton);
		this.input.addTextChangedListener(btnEnableTxtWatcher);
		this.setPositiveButton(R.string.ok, new InputOkListener(this));
		super.refreshViews();
	}

	public final void setDefaultText(String text) {
		this.defaultText = text;
	}

	@Override
    protected final void findViews() {
		super.findViews();
		this.input = (EditText) findViewById(R.id.addcategorytext);
	}
}

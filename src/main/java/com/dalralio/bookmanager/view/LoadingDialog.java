/*
 * Progress dialog showing a LoadingView and an optional message. Listeners set in onCreate start
 * the LoadingView on show and stop it on dismiss.
 */
package com.dalralio.bookmanager.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalralio.special.R;

public final class LoadingDialog extends Dialog {
	private CharSequence message;
	LoadingView loadingView;
	private Context context;
	private TextView messageView;
	
	public LoadingDialog(Context context) {
		super(context, R.style.myDialogTheme);
		this.context = context;
	}

	public final void setMessage(int messageId) {
		// The resource is resolved through the stored context at call time.
		this.message = this.context.getText(messageId);
	}

	public final void setMessage(CharSequence text) {
		this.message = text;
	}

	@Override
    protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.progress_dialog);
		loadingView = ((LoadingView)findViewById(R.id.loading));
		messageView = ((TextView)findViewById(R.id.message));
		// The message is read only here in onCreate, so it must be set before the first show. A
		// null message hides the text view.
		if (message != null) {
			messageView.setVisibility(View.VISIBLE);
			messageView.setText(message);
		} else {
			messageView.setVisibility(View.GONE);
		}
		setOnShowListener(new LoadingShowListener(this));
		setOnDismissListener(new LoadingDismissListener(this));
	}
}

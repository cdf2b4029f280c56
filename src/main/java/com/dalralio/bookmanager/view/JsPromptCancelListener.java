/*
 * Runs when a JavaScript prompt dialog is cancelled. It cancels the JsPromptResult, so the waiting
 * page script gets null from prompt.
 */
package com.dalralio.bookmanager.view;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

final class JsPromptCancelListener implements DialogInterface.OnCancelListener {
	JsPromptCancelListener(WebViewHost webViewHost, JsPromptResult result) {
		this.owner = webViewHost;
		this.result = result;
	}

	final WebViewHost owner;
	final JsPromptResult result;
	@Override
	public final void onCancel(DialogInterface dialog) {
		this.result.cancel();
	}
}

/*
 * Button handler for a JavaScript prompt dialog. It cancels the pending JsPromptResult, so the
 * page's prompt call returns null.
 */
package com.dalralio.bookmanager.view;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

final class JsPromptCancelClickListener implements DialogInterface.OnClickListener {
	JsPromptCancelClickListener(WebViewHost webViewHost, JsPromptResult result) {
		this.owner = webViewHost;
		this.result = result;
	}

	final WebViewHost owner;
	final JsPromptResult result;
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.result.cancel();
	}
}

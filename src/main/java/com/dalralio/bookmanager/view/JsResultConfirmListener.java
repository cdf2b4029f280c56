/*
 * Button handler that confirms a JavaScript alert or confirm result. For a confirm, the page
 * receives true.
 */
package com.dalralio.bookmanager.view;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsResultConfirmListener implements DialogInterface.OnClickListener {
	JsResultConfirmListener(WebViewHost webViewHost, JsResult result) {
		this.owner = webViewHost;
		this.result = result;
	}

	final WebViewHost owner;
	final JsResult result;
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.result.confirm();
	}
}

package com.dalralio.bookmanager.view;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.dalralio.bookmanager.Logger;
import com.dalralio.special.R;

final class WebViewHost extends WebChromeClient {
    final ShopView2 shopView;

    WebViewHost(ShopView2 shopView2) {
        this.shopView = shopView2;
    }

    @Override
    public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.shopView.activity);
        builder.setTitle(this.shopView.activity.getText(R.string.dialog_select_title));
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, new JsResultConfirmListener(this, result));
        builder.setNeutralButton(android.R.string.cancel, new JsResultCancelListener(this, result));
        builder.setCancelable(false);
        builder.show();
        return true;
    }

    @Override
    public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                                    JsPromptResult result) {
        View prompView = this.shopView.inflater.inflate(R.layout.prom_dialog, null);
        ((TextView) prompView.findViewById(R.id.TextView_PROM)).setText(message);
        ((EditText) prompView.findViewById(R.id.EditText_PROM)).setText(defaultValue);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.shopView.activity);
        builder.setTitle(this.shopView.activity.getText(R.string.dialog_input_title));
        builder.setView(prompView);
        builder.setPositiveButton(android.R.string.ok, new JsResultConfirmListener(this, result));
        builder.setNegativeButton(android.R.string.cancel, new JsPromptCancelClickListener(this, result));
        builder.setOnCancelListener(new JsPromptCancelListener(this, result));
        builder.show();
        return true;
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        Logger.debug();
        this.shopView.progressBar.setProgress(newProgress);
        this.shopView.loadError = !this.shopView.connected;
        if (!this.shopView.loadError) {
            this.shopView.setConnectionState(ConnectionState.Shoping);
        }
    }
}

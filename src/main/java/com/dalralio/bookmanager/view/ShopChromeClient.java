/*
 * Chrome client for the shop WebView that replaces the page's JavaScript alert, confirm and prompt
 * with native AlertDialogs built on ShopView's activity. It also feeds page-load progress into
 * ShopView's progress bar and load state. Each dialog button gets a small listener that holds the
 * page's JsResult, so the page stays blocked until one of them settles that result. Progress
 * callbacks read ShopView.isNetworkConnected and write isLoadError, the same flags
 * ShopWebViewClient updates when a page finishes.
 */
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

final class ShopChromeClient extends WebChromeClient {
    final ShopView shopView;

    ShopChromeClient(ShopView shopView) {
        super();
        this.shopView = shopView;
    }

    @Override
    public final void onConsoleMessage(String message, int lineNumber, String sourceID) {
        super.onConsoleMessage(message, lineNumber, sourceID);
        String logData =
                "message=" + message + "|lineNumber=" + lineNumber + "|sourceID=" + sourceID;
        Logger.info();

    }

    @Override
    public final void onHideCustomView() {
        super.onHideCustomView();
    }

    /**
     * Returning true tells the WebView that this client shows the alert itself, so the OK listener
     * must confirm the result. setCancelable(false) keeps a back press or outside tap from
     * dismissing the dialog while the result is still pending.
     */
    @Override
    public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.shopView.activity);
        builder.setTitle(this.shopView.activity.getText(R.string.dialog_tip_title));
        builder.setMessage(message);

        builder.setPositiveButton(android.R.string.ok, new JsAlertOkListener(this, result));
        builder.setCancelable(false);
        builder.create();
        builder.show();

        return true;
    }

    @Override
    public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.shopView.activity);
        builder.setTitle(this.shopView.activity.getText(R.string.dialog_select_title));
        builder.setMessage(message);
        // OK and Cancel each settle the same JsResult through their own listener. The dialog is
        // not cancelable, so one of the two buttons must be pressed.
        builder.setPositiveButton(android.R.string.ok, new JsConfirmClickListener(this, result));
        builder.setNeutralButton(android.R.string.cancel, new JsCancelClickListener(this, result));
        builder.setCancelable(false);
        builder.create();
        builder.show();
        return true;
    }

    @Override
    public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                                    JsPromptResult result) {
        // The prompt layout holds the message text and an edit field pre-filled with the page's
        // default value. The OK listener reads that same field back from this inflated view.
        View prompView = this.shopView.inflater.inflate(R.layout.prom_dialog, null);
        TextView promTips = (TextView) prompView.findViewById(R.id.TextView_PROM);
        promTips.setText(message);
        EditText promContentEdit = (EditText) prompView.findViewById(R.id.EditText_PROM);
        promContentEdit.setText(defaultValue);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.shopView.activity);
        builder.setTitle(this.shopView.activity.getText(R.string.dialog_input_title));
        builder.setView(prompView);
        builder.setPositiveButton(android.R.string.ok, new JsPromptOkListener(this,prompView, result));
        builder.setNegativeButton(android.R.string.cancel, new JsPromptCancelListener2(this, result));
        // This dialog stays cancelable, so the cancel listener also settles the prompt result when
        // the dialog is dismissed without a button.
        builder.setOnCancelListener(new PromptCancelListener(this, result));
        builder.create();
        builder.show();
        return true;
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        String logData = "mShopWeb newProgress=" + newProgress;
        Logger.info();
        this.shopView.progressBar.setProgress(newProgress);
        // isLoadError simply mirrors the network flag on every progress tick. When connected, the
        // view switches to the shop page, and setState ignores the call if it is already showing.
        if (this.shopView.isNetworkConnected) {
            this.shopView.isLoadError = false;
        } else {
            this.shopView.isLoadError = true;
        }

        if (!this.shopView.isLoadError) {
            this.shopView.setState(LoadStatus.Shoping);
        }

    }

    @Override
    public final void onReceivedTitle(WebView view, String title) {

        super.onReceivedTitle(view, title);
    }

    @Override
    public final void onRequestFocus(WebView view) {
        Logger.info();
        view.requestFocus();
        super.onRequestFocus(view);
    }

    @Override
    public final void onShowCustomView(View view, CustomViewCallback callback) {

        super.onShowCustomView(view, callback);
    }
}

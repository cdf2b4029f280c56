/*
 * WebViewClient for MainActivity's WebView. It tells the activity when pages finish or fail,
 * passes every link to the activity, and retries a failed page once. The retriedUrl field is the
 * only state it keeps, and it prevents an endless reload loop.
 */
package com.dalralio.bookmanager.activity;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalralio.bookmanager.Logger;
import com.dalralio.pdfreader.ReaderUtil;

final class LoggingWebViewClient extends WebViewClient {
    LoggingWebViewClient(MainActivity mainactivity) {
        activity = mainactivity;
        
    }

    public final void doUpdateVisitedHistory(WebView webview, String s, boolean flag)
    {
        super.doUpdateVisitedHistory(webview, s, flag);
    }

    public final void onFormResubmission(WebView webview, Message message, Message message1)
    {
        super.onFormResubmission(webview, message, message1);
    }

    public final void onLoadResource(WebView webview, String s)
    {
        super.onLoadResource(webview, s);
    }

    public final void onPageFinished(WebView webview, String s)
    {
        super.onPageFinished(webview, s);
        // The activity is told after the default handling finishes.
        MainActivity.onAdPageFinished(activity);
        Logger.debug();
    }

    public final void onPageStarted(WebView webview, String s, Bitmap bitmap)
    {
        // When there is no network, the default page-start handling is skipped.
        if (ReaderUtil.isNetworkAvailable(activity, false))
            super.onPageStarted(webview, s, bitmap);
    }

    public final void onReceivedError(WebView webview, int i, String s, String s1)
    {
        super.onReceivedError(webview, i, s, s1);
        MainActivity.onAdPageError(activity);
        // s1 is the failing URL. If A fails, retriedUrl becomes A and A is reloaded; if A fails
        // again, it is not retried. A later failure of B retries B. Because TextUtils.equals
        // accepts null, the first failure always retries.
        if (ReaderUtil.isNetworkAvailable(activity, false) && !TextUtils.equals(s1, retriedUrl))
        {
            retriedUrl = s1;
            webview.loadUrl(s1);
            return;
        } else
        {
            return;
        }
    }

    public final void onReceivedHttpAuthRequest(WebView webview, HttpAuthHandler httpauthhandler, String s, String s1)
    {
        super.onReceivedHttpAuthRequest(webview, httpauthhandler, s, s1);
    }

    public final void onReceivedSslError(WebView webview, SslErrorHandler sslerrorhandler, SslError sslerror)
    {
        super.onReceivedSslError(webview, sslerrorhandler, sslerror);
    }

    public final void onScaleChanged(WebView webview, float f, float f1)
    {
        super.onScaleChanged(webview, f, f1);
    }

    public final void onUnhandledKeyEvent(WebView webview, KeyEvent keyevent)
    {
        super.onUnhandledKeyEvent(webview, keyevent);
    }

    public final boolean shouldOverrideKeyEvent(WebView webview, KeyEvent keyevent)
    {
        return super.shouldOverrideKeyEvent(webview, keyevent);
    }

    public final boolean shouldOverrideUrlLoading(WebView webview, String s)
    {
        // Returning true stops the WebView from loading the URL itself, so handleAdUrl decides
        // what every link does.
        MainActivity.handleAdUrl(activity, webview, s);
        return true;
    }

    final MainActivity activity;

    /**
     * Holds the last URL that was reloaded after an error.
     */
    private String retriedUrl;

}

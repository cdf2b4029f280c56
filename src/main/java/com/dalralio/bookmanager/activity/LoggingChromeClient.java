/*
 * WebChromeClient for MainActivity's WebView that defers to the default behaviour for every
 * callback. The JavaScript dialog, progress, timeout and focus callbacks also call Logger.debug().
 */
package com.dalralio.bookmanager.activity;

import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dalralio.bookmanager.Logger;

final class LoggingChromeClient extends WebChromeClient {
    LoggingChromeClient(MainActivity mainactivity) {
        activity = mainactivity;
     
    }

    public final boolean onConsoleMessage(ConsoleMessage consolemessage)
    {
        return super.onConsoleMessage(consolemessage);
    }

    public final boolean onJsAlert(WebView webview, String s, String s1, JsResult jsresult)
    {
        return super.onJsAlert(webview, s, s1, jsresult);
    }

    public final boolean onJsBeforeUnload(WebView webview, String s, String s1, JsResult jsresult)
    {
        // super is called first, so the returned flag is the default result for the before-unload
        // dialog.
        boolean flag = super.onJsBeforeUnload(webview, s, s1, jsresult);
        StringBuilder stringbuilder = (new StringBuilder("onJsBeforeUnload url=")).append(s).append("|message=").append(s1).append("|result=").append(jsresult);
        Logger.debug();
        return flag;
    }

    public final boolean onJsConfirm(WebView webview, String s, String s1, JsResult jsresult)
    {
        // The log step runs before super, so it happens even if the default handling of the
        // confirm dialog changes state.
        StringBuilder stringbuilder = (new StringBuilder("onJsConfirm url=")).append(s).append("|message=").append(s1).append("|result=").append(jsresult);
        Logger.debug();
        return super.onJsConfirm(webview, s, s1, jsresult);
    }

    public final boolean onJsPrompt(WebView webview, String s, String s1, String s2, JsPromptResult jspromptresult)
    {
        // Returns the default result, so the WebView handles the prompt itself.
        StringBuilder stringbuilder = (new StringBuilder("onJsPrompt url=")).append(s).append("|message=").append(s1).append("|result=").append(jspromptresult);
        Logger.debug();
        return super.onJsPrompt(webview, s, s1, s2, jspromptresult);
    }

    public final boolean onJsTimeout()
    {
        Logger.debug();
        return super.onJsTimeout();
    }

    /**
     * i is the loading progress that WebChromeClient reports, from 0 to 100.
     */
    public final void onProgressChanged(WebView webview, int i)
    {
        super.onProgressChanged(webview, i);
        StringBuilder stringbuilder = (new StringBuilder("onProgressChanged ")).append(i);
        Logger.debug();
    }

    public final void onReceivedTitle(WebView webview, String s)
    {
        super.onReceivedTitle(webview, s);
    }

    public final void onRequestFocus(WebView webview)
    {
        Logger.debug();
        // The WebView takes focus itself before the default handling runs.
        webview.requestFocus();
        super.onRequestFocus(webview);
    }

    public final void onShowCustomView(View view, android.webkit.WebChromeClient.CustomViewCallback customviewcallback)
    {
        super.onShowCustomView(view, customviewcallback);
    }

    final MainActivity activity;
}

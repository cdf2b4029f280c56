/*
 * Chrome client for a ShelfView web view that keeps the platform's default handling for console
 * messages, JavaScript dialogs, timeouts, progress, titles, focus and custom views. It only adds
 * debug logging on some callbacks. It stores the owning ShelfView, but no method here reads it.
 */
package com.dalralio.bookmanager.view;

import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dalralio.bookmanager.Logger;

final class ChromeClientAdapter extends WebChromeClient
{
    final ShelfView owner;
    
    ChromeClientAdapter(ShelfView onwer)
    {
        this.owner = onwer;
    }
    
    /**
     * Returning the default result leaves console output to the platform's standard handling.
     */
    @Override
    public final boolean onConsoleMessage(ConsoleMessage consoleMessage)
    {
        return super.onConsoleMessage(consoleMessage);
    }
    
    @Override
    public final boolean onJsAlert(WebView view, String url, String message, JsResult result)
    {
        return super.onJsAlert(view, url, message, result);
    }
    
    @Override
    public final boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result)
    {
        // The default result is captured before logging and then returned unchanged.
        boolean ret = super.onJsBeforeUnload(view, url, message, result);
        Logger.debug();
        return ret;
    }
    
    @Override
    public final boolean onJsConfirm(WebView view, String url, String message, JsResult result)
    {
        Logger.debug();
        return super.onJsConfirm(view, url, message, result);
    }
    
    @Override
    public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result)
    {
        Logger.debug();
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }
    
    @Override
    public final boolean onJsTimeout()
    {
        Logger.debug();
        return super.onJsTimeout();
    }
    
    @Override
    public final void onProgressChanged(WebView view, int newProgress)
    {
        super.onProgressChanged(view, newProgress);
        Logger.debug();
    }
    
    @Override
    public final void onReceivedTitle(WebView view, String title)
    {
        super.onReceivedTitle(view, title);
    }
    
    /**
     * Focus is requested on the web view itself before the default handling, so a page asking for
     * focus receives it.
     */
    @Override
    public final void onRequestFocus(WebView view)
    {
        Logger.debug();
        view.requestFocus();
        super.onRequestFocus(view);
    }
    
    /**
     * Custom (for example full-screen) views get only the default behaviour; nothing here shows
     * them.
     */
    @Override
    public final void onShowCustomView(View view, CustomViewCallback callback)
    {
        super.onShowCustomView(view, callback);
    }
    
}

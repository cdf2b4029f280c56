/*
 * Background task that copies stored cookie strings into the WebView cookie store for a ShopView
 * and then tells the view it is done. Every cookie from BookUtils.getCookieValues is set on every
 * non-empty URL in five URL lists, and then the store is synced. After that, isCookieLoaded is set
 * and a message with what 1024 is sent to the view's handler. The flag and message are sent even
 * when the cookie array is null.
 */
package com.dalralio.bookmanager.view;

import android.os.Message;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.dalralio.bookmanager.BookUtils;
import com.dalralio.bookmanager.Logger;
import com.dalralio.bookmanager.active.Task;

final class CookieLoadTask extends Task {
    final ShopView browser;

    CookieLoadTask(ShopView b) {
        super();
        this.browser = b;
    }

    @Override
    public final String name() {
        return "RunnableLoadCooki";
    }

    @Override
    public final void run() {
        Logger.trace();
        String[] cookies = BookUtils.getCookieValues();
        if (cookies != null) {
            // createInstance has to run before CookieSyncManager.getInstance, which is called
            // after the loop to sync.
            CookieSyncManager.createInstance(this.browser.activity);
            CookieManager cookieManager = CookieManager.getInstance();
            // Apply every stored cookie to each group of known URLs
            for (String cookieStr : cookies) {
                // The URL lists are fetched again for each cookie. A null list is skipped and
                // empty entries are passed over. With 2 cookies and 3 test URLs, setCookie runs 6
                // times for that list.
                String[] testUrlArray = BookUtils.getTestUrls();
                if (testUrlArray != null) {
                    for (String url : testUrlArray) {
                        if (!TextUtils.isEmpty(url)) {
                            cookieManager.setCookie(url, cookieStr);
                        }
                    }
                }
                testUrlArray = BookUtils.getServerUrls();
                if (testUrlArray != null) {
                    for (String url : testUrlArray) {
                        if (!TextUtils.isEmpty(url)) {
                            cookieManager.setCookie(url, cookieStr);
                        }
                    }
                }
                testUrlArray = BookUtils.getCustomerCreditUrls();
                if (testUrlArray != null) {
                    for (String url : testUrlArray) {
                        if (!TextUtils.isEmpty(url)) {
                            cookieManager.setCookie(url, cookieStr);
                        }
                    }
                }
                testUrlArray = BookUtils.getBestsellUrls();
                if (testUrlArray != null) {
                    for (String url : testUrlArray) {
                        if (!TextUtils.isEmpty(url)) {
                            cookieManager.setCookie(url, cookieStr);
                        }
                    }
                }
                testUrlArray = BookUtils.getSearchUrls();
                if (testUrlArray != null) {
                    for (String url : testUrlArray) {
                        if (!TextUtils.isEmpty(url)) {
                            cookieManager.setCookie(url, cookieStr);
                        }
                    }
                }
            }
            // Pushes the cookies set above to persistent storage.
            CookieSyncManager.getInstance().sync();
        }
        // The flag is set before the message is sent, so the handler already sees it as true.
        this.browser.isCookieLoaded = true;
        Logger.trace();
        Message msg = Message.obtain();
        msg.what = 1024;
        this.browser.handler.sendMessage(msg);
    }
}

/*
 * Copies stored cookie strings into the WebView CookieManager, then marks the shop view's cookies
 * as loaded and notifies its handler. Each cookie is set on every non-empty URL from five
 * BookUtils lists. Null lists and empty entries are skipped. The handler is notified even when no
 * cookies are stored.
 */
package com.dalralio.bookmanager.view;

import android.os.Message;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.dalralio.bookmanager.BookUtils;
import com.dalralio.bookmanager.Logger;
import com.dalralio.bookmanager.active.Task;

final class LoadCookiesTask extends Task {
	LoadCookiesTask(ShopView2 shopView2) {
		this.outer = shopView2;
	}

	final ShopView2 outer;
	@Override
	public final String name() {
		// Fixed label returned for this task.
		return "RunnableLoadCooki";
        }

	@Override
	public final void run() {
		Logger.debug();
            String[] cookieArray = BookUtils.getCookieValues();
            CookieManager cookieManager = null;
            if (cookieArray != null) {
                // CookieSyncManager.createInstance must run before its getInstance call below,
                // which throws otherwise.
                CookieSyncManager.createInstance(this.outer.activity);
                cookieManager = CookieManager.getInstance();
                // Every stored cookie is set on each host of every configured url list
                for (int i = 0; i < cookieArray.length; i++) {
                    String cookie = cookieArray[i];
                    // The URL lists are fetched again for every cookie. For example, 2 cookies and
                    // 3 test URLs make 6 setCookie calls from this list alone.
                    String[] strArr = BookUtils.getTestUrls();
                    if (strArr != null) {
                        for (int j = 0; j < strArr.length; j++) {
                            String host = strArr[j];
                            if (!TextUtils.isEmpty(host)) {
                                cookieManager.setCookie(host, cookie);
                            }
                        }
                    }
                    strArr = BookUtils.getServerUrls();
                    if (strArr != null) {
                        for (int j = 0; j < strArr.length; j++) {
                            String host = strArr[j];
                            if (!TextUtils.isEmpty(host)) {
                                cookieManager.setCookie(host, cookie);
                            }
                        }
                    }
                    strArr = BookUtils.getCustomerCreditUrls();
                    if (strArr != null) {
                        for (int j = 0; j < strArr.length; j++) {
                            String host = strArr[j];
                            if (!TextUtils.isEmpty(host)) {
                                cookieManager.setCookie(host, cookie);
                            }
                        }
                    }
                    strArr = BookUtils.getBestsellUrls();
                    if (strArr != null) {
                        for (int j = 0; j < strArr.length; j++) {
                            String host = strArr[j];
                            if (!TextUtils.isEmpty(host)) {
                                cookieManager.setCookie(host, cookie);
                            }
                        }
                    }
                    strArr = BookUtils.getSearchUrls();
                    if (strArr != null) {
                        for (int j = 0; j < strArr.length; j++) {
                            String host = strArr[j];
                            if (!TextUtils.isEmpty(host)) {
                                cookieManager.setCookie(host, cookie);
                            }
                        }
                    }
                }
                // Flushes the cookies set above to storage once all of them are applied.
                CookieSyncManager.getInstance().sync();
            }
            // Set before the message is sent, so the handler sees true when it handles message
            // 1024.
            outer.cookieLoaded = true;
            Logger.debug();
            Message message = Message.obtain();
            message.what = 1024;
            outer.handler.sendMessage(message);
	}
}

/*
 * Loads the home page data. requestHomePage sends only the common parameters on an HttpThread.
 * deliver parses the returned bytes with HomePageHandler into a SearchResult for the DataCallback,
 * and cancel stops the latest thread if one was started.
 */
package com.dalralio.bookstore.action;

import android.util.Log;

import com.dalralio.bookmanager.Logger;
import com.dalralio.bookstore.d.DataCallback;
import com.dalralio.bookstore.d.HttpThread;
import com.dalralio.bookstore.d.ResponseCallback;
import com.dalralio.bookstore.download.CommonParams;
import com.dalralio.bookstore.e.SearchResult;
import com.dalralio.bookstore.parser.HomePageHandler;
import com.dalralio.bookstore.xml.XmlParser;

import java.util.HashMap;

public final class HomePageInfoAction implements ResponseCallback {
    private DataCallback listener;
    private HomePageHandler parser;
    private HttpThread task;

    public HomePageInfoAction(DataCallback paramCallback) {
        this.listener = paramCallback;
        this.parser = new HomePageHandler();
    }

    /**
     * Does nothing before the first request, since task is still null then.
     */
    public final void cancel() {
        if (this.task != null)
            this.task.cancel();
    }

    @Override
    public final void deliver(byte[] paramArrayOfByte) {
        Logger.log("GetHomePageInfoAction", "in OnFinish()*************************GET_HOMEPAGE_ACTION");
        SearchResult localSearchResult = null;
        try {
            localSearchResult = (SearchResult) XmlParser.parse(paramArrayOfByte, this.parser);
            this.listener.setData(200, localSearchResult, "GET_HOMEPAGE_ACTION");
            return;
        } catch (Exception localException) {
            Log.d("GetHomePageInfoAction", localException.toString());
            // Besides the debug log, the full stack trace is printed before code 300 is reported.
            localException.printStackTrace();
            this.listener.setData(300, localSearchResult, "GET_HOMEPAGE_ACTION");
        }
    }

    @Override
    public final void deliver(String paramString) {
        Logger.log("GetHomePageInfoAction", "in onError()*************************-1 ;" + paramString);
        this.listener.setData(100, null, "GET_HOMEPAGE_ACTION");
    }

    public final void requestHomePage() {
        HashMap localHashMap = new HashMap();
        // Common parameters are built with the flag false, unlike the account, order, payment and
        // lost password calls, which pass true.
        localHashMap.putAll(CommonParams.build(null, false));
        String str = this.parser.buildUrl(localHashMap, false);
        this.task = new HttpThread(str, this, null);
        this.task.start();
    }
}

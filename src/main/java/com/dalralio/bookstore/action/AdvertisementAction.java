/*
 * Requests advertisements for a given width and height. The query is built from the common
 * parameters plus the two sizes and sent on an HttpThread. The reply bytes come back to deliver,
 * which parses them with AdvertisementHandler into a CategoryResult for the DataCallback.
 */
package com.dalralio.bookstore.action;

import android.util.Log;

import com.dalralio.bookmanager.Logger;
import com.dalralio.bookstore.d.DataCallback;
import com.dalralio.bookstore.d.HttpThread;
import com.dalralio.bookstore.d.ResponseCallback;
import com.dalralio.bookstore.download.CommonParams;
import com.dalralio.bookstore.e.CategoryResult;
import com.dalralio.bookstore.parser.AdvertisementHandler;
import com.dalralio.bookstore.xml.XmlParser;

import java.util.HashMap;

public final class AdvertisementAction implements ResponseCallback {
    private DataCallback listener;
    private AdvertisementHandler parser;
    private HttpThread task;

    public AdvertisementAction(DataCallback paramCallback) {
        this.listener = paramCallback;
        this.parser = new AdvertisementHandler();
    }

    @Override
    public final void deliver(byte[] paramArrayOfByte) {
        Logger.log("AdvertisementAction", "in OnFinish()*************************LOCALSHOP_GET_ADVERTISEMENT_ACTION");
        CategoryResult localCategoryResult = null;
        try {
            localCategoryResult = (CategoryResult) XmlParser.parse(paramArrayOfByte, this.parser);
            this.listener.setData(200, localCategoryResult, "LOCALSHOP_GET_ADVERTISEMENT_ACTION");
            return;
        } catch (Exception localException) {
            Log.d("AdvertisementAction", localException.toString());
            // Reached when parsing, the cast or the listener's code 200 call throws; the result is
            // null unless the parse itself succeeded.
            this.listener.setData(300, localCategoryResult, "LOCALSHOP_GET_ADVERTISEMENT_ACTION");
        }
    }

    /**
     * Empty, so on this path the listener gets no call at all, unlike the other actions here,
     * which report a code.
     */
    @Override
    public final void deliver(String s) {
    }

    public final void requestAdvertisement(String paramString1, String paramString2) {
        HashMap localHashMap = new HashMap();
        localHashMap.putAll(CommonParams.build(null, false));
        // The sizes are added after the common parameters, so they replace any common entry with
        // the same key; null sizes are stored as null values.
        localHashMap.put("width", paramString1);
        localHashMap.put("height", paramString2);
        String str = this.parser.buildUrl(localHashMap, false);
        this.task = new HttpThread(str, this, null);
        this.task.start();
    }
}

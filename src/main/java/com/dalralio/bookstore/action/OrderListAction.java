/*
 * Fetches a paged order list. requestOrderList puts the optional page number and size into the
 * query, merges the common parameters and starts an HttpThread. deliver parses the returned bytes
 * with OrderListRequest into a RecordList and hands it to the DataCallback with code 200, or code
 * 300 when that fails.
 */
package com.dalralio.bookstore.action;

import android.util.Log;

import com.dalralio.bookmanager.Logger;
import com.dalralio.bookstore.d.DataCallback;
import com.dalralio.bookstore.d.HttpThread;
import com.dalralio.bookstore.d.ResponseCallback;
import com.dalralio.bookstore.download.CommonParams;
import com.dalralio.bookstore.e.RecordList;
import com.dalralio.bookstore.parser.OrderListRequest;
import com.dalralio.bookstore.xml.XmlParser;

import java.util.HashMap;

public final class OrderListAction
        implements ResponseCallback {
    private DataCallback listener;
    private OrderListRequest parser;
    private HttpThread task;

    public OrderListAction(DataCallback paramCallback) {
        this.listener = paramCallback;
        this.parser = new OrderListRequest();
    }

    @Override
    public final void deliver(byte[] paramArrayOfByte) {
        Logger.log("GetOrderListAction", "in OnFinish()*************************LOCALSHOP_PERSONALCENTER_GETORDERLIST_ACTION");
        // Null unless parsing succeeded, so code 300 normally carries no result.
        RecordList localBookList = null;
        try {
            localBookList = (RecordList) XmlParser.parse(paramArrayOfByte, this.parser);
            this.listener.setData(200, localBookList, "LOCALSHOP_PERSONALCENTER_GETORDERLIST_ACTION");
            return;
        } catch (Exception localException) {
            Log.d("GetOrderListAction", localException.toString());
            this.listener.setData(300, localBookList, "LOCALSHOP_PERSONALCENTER_GETORDERLIST_ACTION");
        }
    }

    @Override
    public final void deliver(String s) {
        // Reports code 100 with no data.
        this.listener.setData(100, null, "LOCALSHOP_PERSONALCENTER_GETORDERLIST_ACTION");
    }

    public final void requestOrderList(String paramString1, String paramString2) {
        HashMap localHashMap = new HashMap();
        // Null page values simply leave those keys out of the query.
        if (paramString1 != null)
            localHashMap.put("page_no", paramString1);
        if (paramString2 != null)
            localHashMap.put("page_size", paramString2);
        // Like the account change list, passes the paging map itself to CommonParams.build with
        // the flag set and merges the returned entries back into that same map.
        localHashMap.putAll(CommonParams.build(localHashMap, true));
        String str = this.parser.buildUrl(localHashMap, false);
        this.task = new HttpThread(str, this, null);
        this.task.start();
    }
}

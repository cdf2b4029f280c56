/*
 * Orders an issue of a product by id and download type, all sent as URL parameters with no body.
 * orderIssue starts an HttpThread with this object as callback. The deliver overloads report to
 * the DataCallback tagged LOCALSHOP_BOOKDETAIL_ORDER_ACTION: 200 with the parsed result, or 300
 * otherwise.
 */
package com.dalralio.bookstore.action;

import android.util.Log;

import com.dalralio.bookmanager.Logger;
import com.dalralio.bookstore.d.DataCallback;
import com.dalralio.bookstore.d.HttpThread;
import com.dalralio.bookstore.d.ResponseCallback;
import com.dalralio.bookstore.download.CommonParams;
import com.dalralio.bookstore.e.PreviewResult;
import com.dalralio.bookstore.parser.OrderRequest;
import com.dalralio.bookstore.xml.XmlParser;

import java.util.HashMap;
import java.util.Map;

public final class OrderIssueByIdAction implements ResponseCallback {
    private HttpThread thread;
    private DataCallback result;
    private OrderRequest request;

    public OrderIssueByIdAction(DataCallback dataCallback) {
        result = dataCallback;
        request = new OrderRequest();
    }

    @Override
    public final void deliver(String error) {
        // The error text is dropped. Callers get 300 and null, the same code as a parse failure.
        result.setData(300, null, "LOCALSHOP_BOOKDETAIL_ORDER_ACTION");
    }

    public final void orderIssue(String productId, String downType) {
        Map map = new HashMap();
        map.put("productid", productId);
        map.put("downtype", downType);
        // productid and downtype are already in the map when it is passed to addCommon, and the
        // merged result feeds buildUrl.
        map.putAll(CommonParams.addCommon(map, true));
        String url = request.buildUrl(map, true);
        thread = new HttpThread(url, this, null);
        thread.start();
    }

    @Override
    public final void deliver(byte[] data) {
        Logger.info("OrderIssueByIdAction",
                "in OnFinish()*************************LOCALSHOP_BOOKDETAIL_ORDER_ACTION");
        PreviewResult res = null;
        try {
            res = (PreviewResult) XmlParser.parse(data, request);
            result.setData(200, res, "LOCALSHOP_BOOKDETAIL_ORDER_ACTION");
        } catch (Exception exception) {
            Log.d("OrderIssueByIdAction", exception.toString());
            result.setData(300, res, "LOCALSHOP_BOOKDETAIL_ORDER_ACTION");
        }
    }
}

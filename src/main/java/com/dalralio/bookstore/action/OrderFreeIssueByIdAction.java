/*
 * Orders a free issue of a product by id. orderFreeIssue puts the product id and the common
 * parameters into the URL and starts an HttpThread with no body, using this object as callback.
 * The deliver overloads report to the DataCallback tagged
 * LOCALSHOP_BOOKDETAIL_ORDER_FREEISSUE_ACTION: 200 with the parsed result, or 300 with null on an
 * error or a failed parse.
 */
package com.dalralio.bookstore.action;

import android.util.Log;

import com.dalralio.bookmanager.Logger;
import com.dalralio.bookstore.d.DataCallback;
import com.dalralio.bookstore.d.HttpThread;
import com.dalralio.bookstore.d.ResponseCallback;
import com.dalralio.bookstore.download.CommonParams;
import com.dalralio.bookstore.e.PreviewResult;
import com.dalralio.bookstore.parser.FreeDownloadRequest;
import com.dalralio.bookstore.xml.XmlParser;

import java.util.HashMap;
import java.util.Map;

public final class OrderFreeIssueByIdAction implements ResponseCallback {
    private HttpThread thread;
    private DataCallback result;
    private FreeDownloadRequest request;

    public OrderFreeIssueByIdAction(DataCallback dataCallback) {
        result = dataCallback;
        request = new FreeDownloadRequest();
    }

    @Override
    public final void deliver(String error) {
        result.setData(300, null, "LOCALSHOP_BOOKDETAIL_ORDER_FREEISSUE_ACTION");
    }

    @Override
    public final void deliver(byte[] data) {
        Logger.info("OrderFreeIssueByIdAction",
                "in OnFinish()*************************LOCALSHOP_BOOKDETAIL_ORDER_FREEISSUE_ACTION");
        PreviewResult res = null;
        try {
            // A failed cast leaves res null, so the 300 call below then carries null.
            res = (PreviewResult) XmlParser.parse(data, request);
            result.setData(200, res, "LOCALSHOP_BOOKDETAIL_ORDER_FREEISSUE_ACTION");
        } catch (Exception exception) {
            Log.d("OrderFreeIssueByIdAction", exception.toString());
            result.setData(300, res, "LOCALSHOP_BOOKDETAIL_ORDER_FREEISSUE_ACTION");
        }
    }

    public final void orderFreeIssue(String productId) {
        Map params = new HashMap();
        params.put("productid", productId);
        // The map already holding productid is passed to addCommon, and its result is merged back
        // into that map. The URL therefore carries productid plus the common entries.
        params.putAll(CommonParams.addCommon(params, true));
        String url = request.buildUrl(params, true);
        thread = new HttpThread(url, this, null);
        thread.start();
    }
}

/*
 * Redeems a recharge card. recharge puts the common parameters into the URL and the card number
 * into a request body, then starts an HttpThread with this object as callback. The deliver
 * overloads report to the DataCallback tagged LOCALSHOP_PERSONALCENTER_RECHARGE_ACTION: 200 with
 * the parsed result, or 300 when the string overload fires or parsing throws.
 */
package com.dalralio.bookstore.action;

import android.util.Log;

import com.dalralio.bookmanager.Logger;
import com.dalralio.bookstore.d.DataCallback;
import com.dalralio.bookstore.d.HttpThread;
import com.dalralio.bookstore.d.ResponseCallback;
import com.dalralio.bookstore.download.CommonParams;
import com.dalralio.bookstore.e.BookInfoResult;
import com.dalralio.bookstore.parser.RechargeCardRequest;
import com.dalralio.bookstore.xml.XmlParser;

import java.util.HashMap;
import java.util.Map;

public final class RechargeAction implements ResponseCallback {
    private HttpThread thread;
    private DataCallback result;
    private RechargeCardRequest request;

    public RechargeAction(DataCallback dataCallback) {
        result = dataCallback;
        request = new RechargeCardRequest();
    }

    @Override
    public final void deliver(String error) {
        result.setData(300, null, "LOCALSHOP_PERSONALCENTER_RECHARGE_ACTION");
    }

    @Override
    public final void deliver(byte[] data) {
        Logger.info("RechargeAction",
                "in OnFinish()*************************LOCALSHOP_PERSONALCENTER_RECHARGE_ACTION");
        BookInfoResult res = null;
        try {
            // A failed parse or cast leaves res null. If setData itself throws on the 200 call,
            // the catch repeats it with 300 and the parsed result.
            res = (BookInfoResult) XmlParser.parse(data, request);
            result.setData(200, res, "LOCALSHOP_PERSONALCENTER_RECHARGE_ACTION");
        } catch (Exception exception) {
            Log.d("RechargeAction", exception.toString());
            result.setData(300, res, "LOCALSHOP_PERSONALCENTER_RECHARGE_ACTION");
        }
    }

    public final void recharge(String cardNo) {
        Map params = new HashMap();
        params.putAll(CommonParams.addCommon(null, true));
        String url = request.buildUrl(params, true);
        // A fresh map keeps the common parameters out of the body. The body then holds only the
        // card number, under the key carno.
        params = new HashMap();
        params.put("carno", cardNo);
        String body = request.getBody(params);
        thread = new HttpThread(url, this, body);
        thread.start();
    }
}

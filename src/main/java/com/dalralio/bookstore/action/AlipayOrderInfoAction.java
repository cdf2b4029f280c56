/*
 * Asks for payment order info for an amount. The common parameters go into the URL and the amount
 * goes into a request body. The HttpThread's reply bytes are parsed in deliver with
 * PaymentInfoHandler into a DetailResult, which is passed to the DataCallback with code 200, or
 * code 300 when that fails.
 */
package com.dalralio.bookstore.action;

import android.util.Log;

import com.dalralio.bookmanager.Logger;
import com.dalralio.bookstore.d.DataCallback;
import com.dalralio.bookstore.d.HttpThread;
import com.dalralio.bookstore.d.ResponseCallback;
import com.dalralio.bookstore.download.CommonParams;
import com.dalralio.bookstore.e.DetailResult;
import com.dalralio.bookstore.parser.PaymentInfoHandler;
import com.dalralio.bookstore.xml.XmlParser;

import java.util.HashMap;

public final class AlipayOrderInfoAction implements ResponseCallback {

    private DataCallback listener;
    private PaymentInfoHandler parser;
    private HttpThread task;

    public AlipayOrderInfoAction(DataCallback paramCallback) {
        this.listener = paramCallback;
        this.parser = new PaymentInfoHandler();
    }

    /**
     * Unlike the other actions here, the string overload reports code 300, the same code as a
     * parse failure, so the listener cannot tell the two apart by code.
     */
    @Override
    public final void deliver(String s) {
        listener.setData(300, null, "LOCALSHOP_PERSONALCENTER_GET_ORDERINFO_ACTION");
    }

    @Override
    public final void deliver(byte[] paramArrayOfByte) {
        Logger.log("GetAlipayOrderInfoAction", "in OnFinish()*************************LOCALSHOP_PERSONALCENTER_GET_ORDERINFO_ACTION");
        DetailResult localDetailResult = null;
        try {
            localDetailResult = (DetailResult) XmlParser.parse(paramArrayOfByte, this.parser);
            this.listener.setData(200, localDetailResult, "LOCALSHOP_PERSONALCENTER_GET_ORDERINFO_ACTION");
            return;
        } catch (Exception localException) {
            Log.d("GetAlipayOrderInfoAction", localException.toString());
            this.listener.setData(300, localDetailResult, "LOCALSHOP_PERSONALCENTER_GET_ORDERINFO_ACTION");
        }
    }

    public final void requestAlipayOrder(String paramString) {
        HashMap localHashMap1 = new HashMap();
        localHashMap1.putAll(CommonParams.build(null, true));
        String str = this.parser.buildUrl(localHashMap1, false);
        // A separate map keeps amount out of the URL and puts it only in the body built by
        // getBody; this is the only action here that passes a body to HttpThread.
        HashMap localHashMap2 = new HashMap();
        localHashMap2.put("amount", paramString);
        String body = this.parser.getBody(localHashMap2);
        this.task = new HttpThread(str, this, body);
        this.task.start();
    }
}

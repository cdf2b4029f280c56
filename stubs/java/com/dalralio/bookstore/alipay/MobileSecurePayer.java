// Stands in for Alipay's pay service (com.dalralio.bookstore.alipay, billing): a plain stand-in that answers unpaid.
package com.dalralio.bookstore.alipay;

import android.content.Context;
import android.os.Handler;

/**
 * pay() takes the order string and answers on the handler with message what = the given id and obj = Alipay's result
 * string. The answer is always {@link #UNPAID}: no payment is made; only a test may set {@link #answer}.
 */
public class MobileSecurePayer {
    public static final String UNPAID = "resultStatus={6001};memo={unpaid};result={}";
    public static String answer = UNPAID;

    public boolean pay(String orderInfo, Handler handler, int what, Context context) {
        handler.sendMessage(handler.obtainMessage(what, answer));
        return true;
    }
}

// Stands in for Alipay's pay service (com.dalralio.bookstore.alipay, billing): a plain stand-in.
package com.dalralio.bookstore.alipay;

import android.content.Context;

/** Checks that Alipay's secure pay service is there; the stand-in is always there. */
public class MobileSecurePayHelper {
    public MobileSecurePayHelper(Context context) {
    }

    public boolean detectMobile_sp() {
        return true;
    }
}

/*
 * Handles the payment info call and returns a DetailResult. buildBody sends the amount as a form
 * field, list creates the BookContent detail and marks success, and the text of the closing info
 * element becomes the detail's text.
 */
package com.dalralio.bookstore.parser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.xml.sax.Attributes;

import com.dalralio.bookstore.e.BaseResponse;
import com.dalralio.bookstore.e.BookContent;
import com.dalralio.bookstore.e.DetailResult;
import com.dalralio.bookstore.xml.BaseXmlHandler;

public final class PaymentInfoHandler extends BaseXmlHandler {
    private DetailResult result = new DetailResult();

    @Override
    public final BaseResponse getResult() {
        return this.result;
    }

    @Override
    protected final String buildBody(Map params) {
        // Only the amount entry of params is read; for example, an amount of "10 00" becomes
        // amount=10+00 after UTF-8 URL encoding. A missing amount makes URLEncoder.encode throw
        // NullPointerException, which the catch here does not cover.
        StringBuffer sb = new StringBuffer();
        try {
            sb.append(URLEncoder.encode("amount", "UTF-8") + "=" + URLEncoder.encode((String) params.get("amount"), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    @Override
    public final String getApiPath() {
        return "smartq.bookstore.getpaymentinfo.xml";
    }

    @Override
    public final void endElement(String uri, String localName, String qName) {
        if ("info".equals(localName)) {
            // Needs list to have opened first, because detail is created there.
            this.result.detail.text = this.text.trim();
        }
        reset();
    }

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes atts) {
        if ("list".equals(localName)) {
            this.result.detail = new BookContent();
            this.result.success = true;
        } else if ("error".equals(localName)) {
            this.result.success = false;
        }
    }
}

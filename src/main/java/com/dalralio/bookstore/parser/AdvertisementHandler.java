/*
 * Parses the advertisement XML reply into a CategoryResult whose categories list holds one
 * BookDetail per arg element. startElement creates the list and the records, and endElement copies
 * each closing element's trimmed text into the current record or into the result header. So list
 * must open before any arg, and each record's fields must close inside its arg. success is set
 * true at each arg and false at error, so whichever of the two comes last decides it.
 */
package com.dalralio.bookstore.parser;

import android.util.Log;

import java.util.ArrayList;

import org.xml.sax.Attributes;

import com.dalralio.bookstore.e.BaseResponse;
import com.dalralio.bookstore.e.BookDetail;
import com.dalralio.bookstore.e.CategoryResult;
import com.dalralio.bookstore.xml.BaseXmlHandler;

public final class AdvertisementHandler extends BaseXmlHandler {
    private BookDetail currentAd;
    private CategoryResult result = new CategoryResult();

    @Override
    public final BaseResponse getResult() {
        return this.result;
    }

    @Override
    public final String getApiPath() {
        return "smartq.bookstore.advertisement.xml";
    }

    @Override
    public final void endElement(String uri, String localName, String qName) {
        if ("total".equals(localName)) {
            try {
                // The parse only checks that total is an integer; the trimmed text itself is
                // stored. For example, " 12 " stores "12", while "abc" or an empty total stores
                // "1".
                Integer.parseInt(this.text.trim());
                this.result.name = this.text.trim();
            } catch (Exception e) {
                Log.d("AdvertisementDataHandler", e.toString());
                this.result.name = "1";
            }
        } else if ("code".equals(localName)) {
            this.result.code = this.text.trim();
        } else if ("desc".equals(localName)) {
            this.result.message = this.text.trim();
        } else if ("title".equals(localName)) {
            // Advertisement fields reuse BookDetail fields: title goes to id, param to author,
            // herpic to cover, kenpic to intro and type to name, so readers of the result must
            // apply the same mapping.
            this.currentAd.id = this.text.trim();
        } else if ("param".equals(localName)) {
            this.currentAd.author = this.text.trim();
        } else if ("herpic".equals(localName)) {
            this.currentAd.cover = this.text.trim();
        } else if ("kenpic".equals(localName)) {
            this.currentAd.intro = this.text.trim();
        } else if ("type".equals(localName)) {
            this.currentAd.name = this.text.trim();
        }
        // Runs after every closing tag, including those not matched above.
        reset();
    }

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes atts) {
        if ("list".equals(localName)) {
            this.result.categories = new ArrayList();
        } else if ("arg".equals(localName)) {
            this.currentAd = new BookDetail();
            this.result.categories.add(this.currentAd);
            this.result.success = true;
        } else if ("error".equals(localName)) {
            this.result.success = false;
        }
    }
}

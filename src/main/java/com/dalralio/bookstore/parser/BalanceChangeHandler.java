/*
 * Parses the balance change XML into a BookList, with one BookSummary for each arg inside list.
 * Fields are reused: changedate goes to id, value to title and value_change to cover, while total
 * lands in the list's sort field. The handler never sets success to true; it only sets it false
 * when an error element appears.
 */
package com.dalralio.bookstore.parser;

import java.util.ArrayList;

import org.xml.sax.Attributes;

import com.dalralio.bookstore.e.BaseResponse;
import com.dalralio.bookstore.e.BookList;
import com.dalralio.bookstore.e.BookSummary;
import com.dalralio.bookstore.xml.BaseXmlHandler;

public final class BalanceChangeHandler extends BaseXmlHandler {
    private BookSummary currentArg;
    private BookList result = new BookList();

    @Override
    public final BaseResponse getResult() {
        return this.result;
    }

    @Override
    public final String getApiPath() {
        return "smartq.bookstore.balanceChange.xml";
    }

    @Override
    public final void endElement(String uri, String localName, String qName) {
        if ("changedate".equals(localName)) {
            // An arg must have opened first, because currentArg is created only in startElement.
            this.currentArg.id = this.text.trim();
        } else if ("value".equals(localName)) {
            this.currentArg.title = this.text.trim();
        } else if ("value_change".equals(localName)) {
            this.currentArg.cover = this.text.trim();
        } else if ("total".equals(localName)) {
            this.result.sort = this.text.trim();
        }
        reset();
    }

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes atts) {
        if ("list".equals(localName)) {
            // A second list element replaces the items gathered so far.
            this.result.items = new ArrayList();
        } else if ("error".equals(localName)) {
            this.result.success = false;
        } else if ("arg".equals(localName)) {
            this.currentArg = new BookSummary();
            this.result.items.add(currentArg);
        }
    }
}

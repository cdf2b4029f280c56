/*
 * Parses the magazine list XML into a PageResult, in which each arg inside list becomes a
 * BookItem. The item's id, title, picture URL, magguid, publish time and price come from the
 * matching closing elements. code and desc fill the result header, and total becomes nextPage.
 */
package com.dalralio.bookstore.parser;

import android.util.Log;

import java.util.ArrayList;

import org.xml.sax.Attributes;

import com.dalralio.bookstore.e.BaseResponse;
import com.dalralio.bookstore.e.BookItem;
import com.dalralio.bookstore.e.PageResult;
import com.dalralio.bookstore.xml.BaseXmlHandler;

public final class BookListHandler extends BaseXmlHandler {
    private BookItem currentBook;
    private PageResult result = new PageResult();

    @Override
    public final BaseResponse getResult() {
        return this.result;
    }

    @Override
    public final String getApiPath() {
        return "smartq.bookstore.getMagList.xml";
    }

    @Override
    public final void endElement(String uri, String localName, String qName) {
        if ("total".equals(localName)) {
            try {
                // The integer parse only validates; the trimmed text is kept. For example, "37"
                // gives nextPage "37", while "n/a" or an empty total gives "1".
                Integer.parseInt(this.text.trim());
                this.result.nextPage = this.text.trim();
            } catch (Exception e) {
                Log.d("BookDataHandler", e.toString());
                this.result.nextPage = "1";
            }
        } else if ("code".equals(localName)) {
            this.result.code = this.text.trim();
        } else if ("desc".equals(localName)) {
            this.result.message = this.text.trim();
        } else if ("id".equals(localName)) {
            this.currentBook.id = this.text.trim();
        } else if ("title".equals(localName)) {
            this.currentBook.title = this.text.trim();
        } else if ("picurl".equals(localName)) {
            this.currentBook.picUrl = this.text.trim();
        } else if ("magguid".equals(localName)) {
            this.currentBook.magGuid = this.text.trim();
        } else if ("publishtime".equals(localName)) {
            this.currentBook.publishTime = this.text.trim();
        } else if ("price".equals(localName)) {
            this.currentBook.price = this.text.trim();
        }
        reset();
    }

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes atts) {
        if ("list".equals(localName)) {
            this.result.items = new ArrayList();
            // Because list clears nextPage, a total that closes before list opens is lost, and
            // nextPage stays null unless a total closes afterwards.
            this.result.nextPage = null;
        } else if ("arg".equals(localName)) {
            // Book fields that close before the first arg would find currentBook null, so an arg
            // must open before them.
            this.currentBook = new BookItem();
            this.result.items.add(this.currentBook);
        } else if ("error".equals(localName)) {
            this.result.success = false;
        }
    }
}

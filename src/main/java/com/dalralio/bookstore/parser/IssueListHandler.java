/*
 * Parses an issue list XML into a BookAuthorsResult that holds two lists: issues from list go to
 * books as BookInfo2 records, and years from yearlist go to authors as FileUrl entries. The
 * inYearList flag decides which kind of record an arg creates and whether the arg's own text is
 * kept. total is stored in message3.
 */
package com.dalralio.bookstore.parser;

import com.dalralio.bookmanager.active.ActiveCodec;
import com.dalralio.bookstore.e.BaseResponse;
import com.dalralio.bookstore.e.BookAuthorsResult;
import com.dalralio.bookstore.e.BookInfo2;
import com.dalralio.bookstore.e.FileUrl;
import com.dalralio.bookstore.xml.BaseXmlHandler;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public final class IssueListHandler extends BaseXmlHandler {
    private BookInfo2 currentRecord;
    private FileUrl currentYear;
    /**
     * True only between the opening and the closing of yearlist.
     */
    private boolean inYearList = false;
    private BookAuthorsResult result = new BookAuthorsResult();

    @Override
    public final BaseResponse getResult() {
        return this.result;
    }

    @Override
    public final String getApiPath() {
        return "smartq.bookstore.getIssueList.xml";
    }

    @Override
    public final void endElement(String uri, String localName, String qName) {
        if ("publishtime".equals(localName)) {
            this.currentRecord.publishTime = this.text.trim();
        } else if ("id".equals(localName)) {
            this.currentRecord.id = this.text.trim();
        } else if ("price".equals(localName)) {
            this.currentRecord.price = this.text.trim();
        } else if ("picurl".equals(localName)) {
            this.currentRecord.picUrl = this.text.trim();
            // The name is encoded from the URL joined with the record's id as it stands at this
            // moment. So id must close before picurl; otherwise a fresh record's null id joins as
            // the text null.
            this.currentRecord.picFileName = ActiveCodec.encode(this.currentRecord.picUrl + this.currentRecord.id);
        } else if ("title".equals(localName)) {
            this.currentRecord.title = this.text.trim();
        } else if ("total".equals(localName)) {
            this.result.message3 = this.text.trim();
        } else if ("arg".equals(localName) && this.inYearList) {
            this.currentYear.url = this.text.trim();
        } else if ("yearlist".equals(localName)) {
            this.inYearList = false;
        }
        reset();
    }

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes atts) {
        if ("list".equals(localName)) {
            this.result.books = new ArrayList();
        } else if ("yearlist".equals(localName)) {
            this.result.authors = new ArrayList();
            this.inYearList = true;
        } else if ("arg".equals(localName)) {
            // An arg outside yearlist needs list to have opened first, and one inside needs
            // yearlist, because each adds to the list that its tag creates.
            if (this.inYearList) {
                this.currentYear = new FileUrl();
                this.result.authors.add(currentYear);
            } else {
                this.currentRecord = new BookInfo2();
                this.result.books.add(currentRecord);
            }
        } else if ("error".equals(localName)) {
            this.result.success = false;
        }
    }
}

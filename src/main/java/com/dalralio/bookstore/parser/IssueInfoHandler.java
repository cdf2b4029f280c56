/*
 * Parses one magazine issue's details into a ChapterListResult. list creates the BookInfo2 page
 * and marks success, and closing elements such as title, price, picurl and the download URLs fill
 * that page. A ds element starts the chapters list, and each arg in it becomes a Version. Page
 * fields need list to have opened first, and arg fields need ds to open before arg.
 */
package com.dalralio.bookstore.parser;

import com.dalralio.bookmanager.active.ActiveCodec;
import com.dalralio.bookstore.e.BaseResponse;
import com.dalralio.bookstore.e.BookInfo2;
import com.dalralio.bookstore.e.ChapterListResult;
import com.dalralio.bookstore.e.Version;
import com.dalralio.bookstore.xml.BaseXmlHandler;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public final class IssueInfoHandler extends BaseXmlHandler {
    private Version currentArg;
    private ChapterListResult result = new ChapterListResult();

    @Override
    public final BaseResponse getResult() {
        return this.result;
    }

    @Override
    public final String getApiPath() {
        return "smartq.bookstore.getIssueInfo.xml";
    }

    @Override
    public final void endElement(String uri, String localName, String qName) {
        if ("publishtime".equals(localName)) {
            // Page fields are matched by tag name alone, so a title or price inside an arg still
            // goes to the page.
            this.result.page.publishTime = this.text.trim();
        } else if ("price".equals(localName)) {
            this.result.page.price = this.text.trim();
        } else if ("publishfrequency".equals(localName)) {
            this.result.page.publishFrequency = this.text.trim();
        } else if ("picurl".equals(localName)) {
            this.result.page.picUrl = this.text.trim();
            // Unlike in IssueListHandler, the file name here is encoded from the picture URL
            // alone.
            this.result.page.picFileName = ActiveCodec.encode(this.result.page.picUrl);
        } else if ("magsummary".equals(localName)) {
            this.result.page.magSummary = this.text.trim();
        } else if ("buybuttonurl".equals(localName)) {
            this.result.page.buyButtonUrl = this.text.trim();
        } else if ("title".equals(localName)) {
            this.result.page.title = this.text.trim();
        } else if ("flag".equals(localName)) {
            this.result.page.flag = this.text.trim();
        } else if ("downloadsxdurl".equals(localName)) {
            this.result.page.downloadSxdUrl = this.text.trim();
        } else if ("downloadcerurl".equals(localName)) {
            this.result.page.downloadCerUrl = this.text.trim();
        } else if ("publishid".equals(localName)) {
            this.result.page.publishId = this.text.trim();
        } else if ("piecedownmax".equals(localName)) {
            // Download limits and counts are stored as text; nothing here parses them.
            this.result.page.pieceDownMax = this.text.trim();
        } else if ("piecedownnum".equals(localName)) {
            this.result.page.pieceDownNum = this.text.trim();
        } else if ("defaultdowntype".equals(localName)) {
            this.result.page.defaultDownType = this.text.trim();
        } else if ("name".equals(localName)) {
            // Version fields are reused: name goes to id, msg to name and downtype to version.
            this.currentArg.id = this.text.trim();
        } else if ("msg".equals(localName)) {
            this.currentArg.name = this.text.trim();
        } else if ("downtype".equals(localName)) {
            this.currentArg.version = this.text.trim();
        }
        reset();
    }

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes atts) {
        if ("list".equals(localName)) {
            this.result.page = new BookInfo2();
            // success turns true on list and false on error, so whichever of the two comes later
            // wins.
            this.result.success = true;
        } else if ("error".equals(localName)) {
            this.result.success = false;
        } else if ("ds".equals(localName)) {
            this.result.chapters = new ArrayList();
        } else if ("arg".equals(localName)) {
            this.currentArg = new Version();
            this.result.chapters.add(this.currentArg);
        }
    }
}

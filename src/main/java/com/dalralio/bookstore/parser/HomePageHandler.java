/*
 * Parses the home page XML into a SearchResult made of four sections. Each section's opening tag
 * creates a fresh list in the result and sets currentType. Each arg then adds a BookItem to that
 * list, or a BookCategory in the catalog section, and closing tags copy their text into the newest
 * item. Closing a section tag sets currentType back to -1, so an arg outside any section adds
 * nothing. The lists land in differently named result fields: recommend in authors, new in
 * categories, top in tags and catalog in books.
 */
package com.dalralio.bookstore.parser;

import com.dalralio.bookmanager.active.ActiveCodec;
import com.dalralio.bookstore.e.BaseResponse;
import com.dalralio.bookstore.e.BookCategory;
import com.dalralio.bookstore.e.BookItem;
import com.dalralio.bookstore.e.SearchResult;
import com.dalralio.bookstore.xml.BaseXmlHandler;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public final class HomePageHandler extends BaseXmlHandler {
    private BookCategory currentCatalog;
    /**
     * -1 means that no section is open.
     */
    private int currentType = -1;
    private BookItem currentBook;
    private SearchResult result = new SearchResult();

    @Override
    public final BaseResponse getResult() {
        return this.result;
    }

    @Override
    public final String getApiPath() {
        return "smartq.bookstore.getHomePage.xml";
    }

    @Override
    public final void endElement(String uri, String localName, String qName) {
        // Book fields go to currentBook and catalog fields go to currentCatalog whatever section
        // is open, so each must follow an arg of the matching kind.
        if ("id".equals(localName)) {
            this.currentBook.id = this.text.trim();
        } else if ("cid".equals(localName)) {
            this.currentCatalog.id = this.text.trim();
        } else if ("cdescription".equals(localName)) {
            this.currentCatalog.description = this.text.trim();
        } else if ("cname".equals(localName)) {
            this.currentCatalog.name = this.text.trim();
        } else if ("image".equals(localName)) {
            this.currentCatalog.image = this.text.trim();
        } else if ("ctotal".equals(localName)) {
            this.currentCatalog.total = this.text.trim();
        } else if ("type".equals(localName)) {
            this.currentCatalog.type = this.text.trim();
        } else if ("title".equals(localName)) {
            this.currentBook.title = this.text.trim();
        } else if ("publishtime".equals(localName)) {
            this.currentBook.publishTime = this.text.trim();
        } else if ("picurl".equals(localName)) {
            this.currentBook.picUrl = this.text.trim();
            // ActiveCodec derives picFileName from the URL; ShelfItemClickListener appends it to
            // the cache directory to give the detail screen a local image path.
            this.currentBook.picFileName = ActiveCodec.encode(this.currentBook.picUrl);
        } else if ("price".equals(localName)) {
            this.currentBook.price = this.text.trim();
        } else if ("data".equals(localName)) {
            // In the catalog section, data belongs to the category; elsewhere, including after a
            // section has closed, it goes to the last book created.
            if (this.currentType == 3) {
                this.currentCatalog.data = this.text.trim();
            } else {
                this.currentBook.data = this.text.trim();
            }
        } else if (!"top".equals(localName) && !"recommend".equals(localName) && !"new".equals(localName) &&
                !"catalog".equals(localName)) {
            // advupdatetime is kept as the result title; other unmatched tags are ignored.
            if ("advupdatetime".equals(localName)) {
                this.result.title = this.text.trim();
            }
        } else {
            // Reached only for the four section closing tags.
            this.currentType = -1;
        }
        reset();
    }

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes atts) {
        // currentType: 0 recommend, 1 new, 2 top, 3 catalog
        if ("top".equals(localName)) {
            this.result.tags = new ArrayList();
            this.currentType = 2;
        } else if ("recommend".equals(localName)) {
            this.result.authors = new ArrayList();
            this.currentType = 0;
        } else if ("new".equals(localName)) {
            this.result.categories = new ArrayList();
            this.currentType = 1;
        } else if ("catalog".equals(localName)) {
            this.result.books = new ArrayList();
            this.currentType = 3;
        } else if ("arg".equals(localName)) {
            // For example, a recommend section holding one arg with id 7 sets currentType to 0 and
            // adds one BookItem to authors. The id close stores "7" on that item, and closing
            // recommend resets currentType to -1.
            switch (this.currentType) {
                case 0:
                    // When a null check fails, no item is made, and the following fields go to the
                    // previous item.
                    if (this.result.authors != null) {
                        this.currentBook = new BookItem();
                        this.result.authors.add(this.currentBook);
                    }
                    break;
                case 1:
                    if (this.result.categories != null) {
                        this.currentBook = new BookItem();
                        this.result.categories.add(this.currentBook);
                    }
                    break;
                case 2:
                    if (this.result.tags != null) {
                        this.currentBook = new BookItem();
                        this.result.tags.add(this.currentBook);
                    }
                    break;
                case 3:
                    if (this.result.books != null) {
                        this.currentCatalog = new BookCategory();
                        this.result.books.add(this.currentCatalog);
                        break;
                    }
                    break;
            }
        } else if ("error".equals(localName)) {
            this.result.success = false;
        }
    }
}

package com.dalralio.bookstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalralio.bookstore.e.BookItem;
import com.dalralio.bookstore.e.PageResult;
import com.dalralio.bookstore.e.SearchResult;
import com.dalralio.bookstore.parser.BookListHandler;
import com.dalralio.bookstore.parser.HomePageHandler;
import com.dalralio.bookstore.xml.BaseXmlHandler;
import com.dalralio.bookstore.xml.XmlParser;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The store's answers as the SAX handlers read them: by local name, under any root, namespaced or not. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the manifest's PdfReaderApplication is not built yet
public class StoreParserTest {

    private static Object parse(String xml, BaseXmlHandler handler) throws Exception {
        return XmlParser.parse(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml).getBytes(StandardCharsets.UTF_8), handler);
    }

    @Test
    public void aNamespacedAnswerIsReadByLocalName() throws Exception {
        SearchResult r = (SearchResult) parse("<s:root xmlns:s=\"urn:x\"><s:recommend><s:arg><s:id>1</s:id><s:title>A</s:title>"
                + "</s:arg></s:recommend><s:advupdatetime>20240101</s:advupdatetime></s:root>", new HomePageHandler());
        assertTrue(r.success);
        assertEquals("A", ((BookItem) r.authors.get(0)).title);
        assertEquals("20240101", r.title);
    }

    @Test
    public void aBookListWithABrokenTotalIsAFailureOfOnePage() throws Exception {
        PageResult bad = (PageResult) parse("<r><list/><total>x</total><error>1</error></r>", new BookListHandler());
        assertEquals("1", bad.nextPage);
        assertFalse(bad.success);
    }
}

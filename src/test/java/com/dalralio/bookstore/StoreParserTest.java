package com.dalralio.bookstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalralio.bookstore.e.BookAuthorsResult;
import com.dalralio.bookstore.e.BookCategory;
import com.dalralio.bookstore.e.BookInfo2;
import com.dalralio.bookstore.e.BookInfoResult;
import com.dalralio.bookstore.e.BookItem;
import com.dalralio.bookstore.e.ChapterListResult;
import com.dalralio.bookstore.e.ChapterResult;
import com.dalralio.bookstore.e.FileUrl;
import com.dalralio.bookstore.e.ImageResult;
import com.dalralio.bookstore.e.PageResult;
import com.dalralio.bookstore.e.PreviewResult;
import com.dalralio.bookstore.e.SearchResult;
import com.dalralio.bookstore.parser.BookListHandler;
import com.dalralio.bookstore.parser.HomePageHandler;
import com.dalralio.bookstore.parser.IssueInfoHandler;
import com.dalralio.bookstore.parser.IssueListHandler;
import com.dalralio.bookstore.parser.OrderRequest;
import com.dalralio.bookstore.parser.RechargeCardRequest;
import com.dalralio.bookstore.parser.RegUserRequest;
import com.dalralio.bookstore.parser.UserInfoRequest;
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
    public void homePageRowsCategoriesAndAdvertTime() throws Exception {
        SearchResult r = (SearchResult) parse("<s:root xmlns:s=\"urn:x\"><s:recommend><s:arg><s:id>1</s:id><s:title>A</s:title>"
                + "<s:picurl>http://h/a.png</s:picurl><s:data>d1</s:data></s:arg></s:recommend>"
                + "<new><arg><id>2</id><title>B</title></arg></new><top><arg><id>3</id></arg></top>"
                + "<catalog><arg><cid>7</cid><cname>News</cname><type>1</type><data>c</data></arg></catalog>"
                + "<recommend2/><advupdatetime>20240101</advupdatetime></s:root>", new HomePageHandler());
        assertTrue(r.success);
        BookItem rec = (BookItem) r.authors.get(0);
        assertEquals("A", rec.title);
        assertEquals("d1", rec.data);
        assertTrue(rec.picFileName.length() > 0);
        assertEquals("B", ((BookItem) r.categories.get(0)).title);
        assertEquals("3", ((BookItem) r.tags.get(0)).id);
        BookCategory cat = (BookCategory) r.books.get(0);
        assertEquals("7", cat.id);
        assertEquals("News", cat.name);
        assertEquals("c", cat.data);
        assertEquals("20240101", r.title);
    }

    @Test
    public void bookListPagesAndErrors() throws Exception {
        PageResult r = (PageResult) parse("<r><list><arg><id>5</id><title>T</title><publishtime>2012-01</publishtime></arg></list>"
                + "<total>2</total><code>0</code><desc>ok</desc></r>", new BookListHandler());
        assertEquals("2", r.nextPage);
        assertEquals("2012-01", ((BookItem) r.items.get(0)).publishTime);
        PageResult bad = (PageResult) parse("<r><list/><total>x</total><error>1</error></r>", new BookListHandler());
        assertEquals("1", bad.nextPage);
        assertFalse(bad.success);
    }

    @Test
    public void issueDetailAndPastIssuesByYear() throws Exception {
        ChapterListResult d = (ChapterListResult) parse("<r><list><title>T</title><flag>4</flag><downloadcerurl>http://h/b.cer</downloadcerurl>"
                + "<ds><arg><name>PDF</name><msg>m</msg><downtype>1</downtype></arg></ds></list></r>", new IssueInfoHandler());
        assertEquals("T", d.page.title);
        assertEquals("4", d.page.flag);
        assertEquals("http://h/b.cer", d.page.downloadCerUrl);
        assertEquals(1, d.chapters.size());

        BookAuthorsResult l = (BookAuthorsResult) parse("<r><list><arg><id>9</id><title>I</title></arg></list>"
                + "<yearlist><arg>2012</arg><arg>2011</arg></yearlist><total>1</total></r>", new IssueListHandler());
        assertEquals("9", ((BookInfo2) l.books.get(0)).id);
        assertEquals(2, l.authors.size());
        assertEquals("2011", ((FileUrl) l.authors.get(1)).url);
        assertEquals("1", l.message3);
    }

    @Test
    public void accountAnswers() throws Exception {
        ChapterResult reg = (ChapterResult) parse("<r><list><success>0</success><code>5002</code><message>taken</message></list></r>",
                new RegUserRequest());
        assertEquals("0", reg.chapter.id);
        assertEquals("5002", reg.code);

        BookInfoResult card = (BookInfoResult) parse("<r><list><total_money>12.00</total_money><code>0</code></list></r>",
                new RechargeCardRequest());
        assertEquals("12.00", card.info.title);
        BookInfoResult wrong = (BookInfoResult) parse("<r><error><code>5006</code></error></r>", new RechargeCardRequest());
        assertFalse(wrong.success);
        assertEquals("5006", wrong.code);

        ImageResult user = (ImageResult) parse("<r><list><email>a@b.c</email><month>12</month><code>5005</code></list></r>",
                new UserInfoRequest());
        assertEquals("a@b.c", user.image.email);
        assertEquals("12", user.image.month);
        assertEquals("5005", user.image.code);

        PreviewResult order = (PreviewResult) parse("<r><list><success>1</success><downloadsxdurl>http://h/b.pdf</downloadsxdurl>"
                + "<invalid>1</invalid></list></r>", new OrderRequest());
        assertEquals("1", order.preview.success);
        assertEquals("http://h/b.pdf", order.preview.downloadSxdUrl);
    }
}

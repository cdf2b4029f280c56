package com.dalralio.bookstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalralio.bookstore.download.CommonParams;
import com.dalralio.bookstore.parser.BookListHandler;
import com.dalralio.bookstore.parser.RegUserRequest;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** How a store request is put together: BaseXmlHandler.buildUrl / getBody and CommonParams' device identity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the manifest's PdfReaderApplication is not built yet
public class StoreRequestTest {

    @After
    public void forgetDevice() {
        CommonParams.deviceId = null;
    }

    @Test
    public void urlCarriesParametersAndDeviceIdentity() {
        Map map = new HashMap();
        map.put("page_no", "2");
        CommonParams.deviceId = "0123";
        String url = new BookListHandler().buildUrl(CommonParams.build(map, true), false);
        assertTrue(url, url.startsWith("http://api.bookshop.example/smartq.bookstore.getMagList.xml?"));
        assertTrue(url, url.contains("page_no=2&") && url.contains("deviceid=0123&"));
        assertEquals("http://api.bookshop.example/smartq.bookstore.getMagList.xml", new BookListHandler().buildUrl(null, false));
    }

    @Test
    public void secureFormBodyIsEncoded() {
        RegUserRequest request = new RegUserRequest();
        assertTrue(request.buildUrl(CommonParams.addCommon(null, false), true).startsWith("https://api.bookshop.example/smartq.bookstore.regUser.xml"));
        Map body = new HashMap();
        body.put("email", "a+b@c.d");
        body.put("passwd", "p w");
        assertEquals("email=a%2Bb%40c.d&passwd=p+w", request.getBody(body));
        assertNull(request.getBody(null));
    }
}

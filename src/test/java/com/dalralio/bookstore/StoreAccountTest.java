package com.dalralio.bookstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalralio.bookstore.action.GetUserInfoAction;
import com.dalralio.bookstore.action.RechargeAction;
import com.dalralio.bookstore.action.RegUserAction;
import com.dalralio.bookstore.d.DataCallback;
import com.dalralio.bookstore.download.CommonParams;
import com.dalralio.bookstore.e.BookInfoResult;
import com.dalralio.bookstore.e.ChapterResult;
import com.dalralio.bookstore.e.ImageResult;
import com.dalralio.stubserver.StubServer;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The store account through the actions PersonalCenter and the register form use, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the manifest's PdfReaderApplication is not built yet
public class StoreAccountTest {
    private final BlockingQueue<Object[]> answers = new ArrayBlockingQueue<Object[]>(4);
    private final DataCallback callback = new DataCallback() {
        @Override
        public void setData(int code, Object obj, String from) {
            answers.add(new Object[] {code, obj, from});
        }
    };

    @Before
    public void startServer() throws Exception {
        StubServer.start();
        StubServer.reset();
        CommonParams.deviceId = "device-" + System.nanoTime();
    }

    @After
    public void forgetDevice() {
        CommonParams.deviceId = null;
    }

    private Object answer() throws InterruptedException {
        Object[] a = answers.poll(40, TimeUnit.SECONDS);
        assertEquals(200, a[0]);
        return a[1];
    }

    @Test
    public void registerTiesTheAccountToTheDevice() throws Exception {
        GetUserInfoAction info = new GetUserInfoAction(callback);
        info.fetch();
        assertEquals("5005", ((ImageResult) answer()).image.code);   // unregistered device: the register form follows

        new RegUserAction(callback).regUser("new@example.com", "hash:12");
        ChapterResult reg = (ChapterResult) answer();
        assertTrue(reg.success);
        assertEquals("1", reg.chapter.id);

        new GetUserInfoAction(callback).fetch();
        ImageResult user = (ImageResult) answer();
        assertTrue(user.success);
        assertEquals("new@example.com", user.image.email);
    }

    @Test
    public void registeredEmailAndWrongCardAreRefused() throws Exception {
        new RegUserAction(callback).regUser("reader@example.com", "hash:12");
        ChapterResult reg = (ChapterResult) answer();
        assertEquals("5002", reg.code);
        assertFalse("1".equals(reg.chapter.id));

        new RegUserAction(callback).regUser("card@example.com", "hash:12");
        answer();
        new RechargeAction(callback).recharge("NOSUCHCARD00");
        BookInfoResult recharge = (BookInfoResult) answer();
        assertFalse(recharge.success);
        assertEquals(-1, StubServer.balance("nobody@example.com"));
        assertEquals(0, StubServer.balance("card@example.com"));
    }
}

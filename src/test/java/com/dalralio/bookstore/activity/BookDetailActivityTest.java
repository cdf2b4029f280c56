package com.dalralio.bookstore.activity;

import static com.dalralio.bookstore.activity.ShopViewLocalTest.settle;
import static com.dalralio.bookstore.activity.ShopViewLocalTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.dalralio.bookmanager.active.BookDownloadManager;
import com.dalralio.bookstore.action.RechargeAction;
import com.dalralio.bookstore.action.RegUserAction;
import com.dalralio.bookstore.d.DataCallback;
import com.dalralio.bookstore.download.LocalShopUtil;
import com.dalralio.bookstore.e.FileUrl;
import com.dalralio.downloadprovide.DownloadService;
import com.dalralio.special.R;
import com.dalralio.stubserver.StubServer;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** BookDetailActivity as the store's grid, rows and adverts start it: detail, past issues, buy and downloads to the shelf. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class BookDetailActivityTest {
    final Application app = RuntimeEnvironment.getApplication();
    final boolean madeStorage = !new File("/storage").exists();
    final File mount = new File("/storage/detailtest-" + System.nanoTime());
    final BlockingQueue<Object> answers = new ArrayBlockingQueue<Object>(4);
    final DataCallback callback = (code, obj, from) -> answers.add(obj);
    BookDownloadManager manager;

    @Before
    public void start() throws Exception {
        assertTrue(mount.mkdirs());
        app.getSharedPreferences("customer", 0).edit().putString("autostore", mount.getPath()).commit();
        StubServer.start();
        StubServer.reset();
        ShopViewLocalTest.deviceSerial("device-" + System.nanoTime());
        // as MainActivity starts the shelf model
        manager = BookDownloadManager.init(Robolectric.buildActivity(Activity.class).get(), new Handler(Looper.getMainLooper()), null);
        LocalShopUtil.setBasePath(mount.getPath());   // as ShopViewLocal sets the store up before it starts the detail
        LocalShopUtil.ensureCacheDirs();
    }

    @After
    public void stop() throws Exception {
        settle();
        BookDownloadManager.reset();
        ShopViewLocalTest.deviceSerial(null);
        Files.walk(mount.toPath()).sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
        if (madeStorage) {
            new File("/storage").delete();
        }
    }

    /** Registers this device (as the register form does) and tops its balance up with a card. */
    void account(String card) throws Exception {
        com.dalralio.bookstore.download.CommonParams.deviceId = com.dalralio.bookmanager.SmartqDevice.getSmartqDeviceId();
        new RegUserAction(callback).regUser("buyer@example.com", "hash:12");
        answers.poll(20, TimeUnit.SECONDS);
        if (card != null) {
            new RechargeAction(callback).recharge(card);
            answers.poll(20, TimeUnit.SECONDS);
        }
    }

    BookDetailActivity open(String bookId) throws Exception {
        Intent intent = new Intent(app, BookDetailActivity.class).putExtra("bookId", bookId).putExtra("bookName", "b")
                .putExtra("imagePath", new File(mount, "cover" + bookId).getPath());
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
        waitFor(() -> detail.mIssueInfo != null && detail.mCurrentOrderstatus > 0 && detail.mIssueListInfo != null);
        return detail;
    }

    /** Runs the DownloadService the shelf model started and returns the book file it wrote. */
    File downloaded(String name) throws Exception {
        waitFor(() -> manager.getDowningCount() == 1);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);
        waitFor(() -> !DownloadService.isRunning() && manager.getDowningCount() == 0);
        File book = new File(mount, "Books/" + name);
        assertTrue(book.getPath(), book.length() > 0);
        return book;
    }

    @Test
    public void detailWithPastIssuesByYearAndCover() throws Exception {
        BookDetailActivity detail = open("102");
        assertEquals(3, detail.mCurrentOrderstatus);    // not registered: the buy button is the register button
        assertEquals("Register", ((android.widget.TextView) detail.findViewById(R.id.localshop_bookdetail_buy_word)).getText().toString());
        assertEquals("Tech Monthly 2012-01", ((android.widget.TextView) detail.findViewById(R.id.localshop_bookdetail_issue_name)).getText().toString());
        assertEquals("2012", ((FileUrl) detail.mIssueListInfo.authors.get(0)).url);
        assertEquals(2, detail.mIssueListInfo.authors.size());
        waitFor(() -> detail.mBookCoverBitmap != null);   // the cover, downloaded into the store's cover folder
        detail.findViewById(R.id.localshop_bookdetail_buy).performClick();
        assertEquals("localview_unregister_open_page", shadowOf(app).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void buyFromTheBalanceThenDownloadTheOwnedBook() throws Exception {
        account("CARD00000010");
        BookDetailActivity detail = open("102");
        assertEquals(1, detail.mCurrentOrderstatus);
        detail.findViewById(R.id.localshop_bookdetail_buy).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.localshop_boodetail_order_dialog_confirm).performClick();
        File book = downloaded("book102.pdf");
        assertTrue(new String(Files.readAllBytes(book.toPath())).startsWith("%PDF"));
        assertEquals(700, StubServer.balance("buyer@example.com"));

        book.delete();
        detail = open("102");       // owned: downloaded again without a charge
        assertEquals(4, detail.mCurrentOrderstatus);
        detail.findViewById(R.id.localshop_bookdetail_buy).performClick();
        downloaded("book102.pdf");
        assertEquals(700, StubServer.balance("buyer@example.com"));
    }

    @Test
    public void freeIssueAndTooLowABalance() throws Exception {
        account(null);
        BookDetailActivity detail = open("103");
        assertEquals(2, detail.mCurrentOrderstatus);
        detail.findViewById(R.id.localshop_bookdetail_buy).performClick();
        downloaded("book103.pdf");

        detail = open("201");       // 5.00 with 0.00 on the account: the order dialog sends the user to recharge
        detail.findViewById(R.id.localshop_bookdetail_buy).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.localshop_boodetail_order_dialog_confirm).performClick();
        assertEquals("bookstore_recharge_action", shadowOf(app).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void aCerWithoutUrlStartsNoDownload() throws Exception {
        HttpServer cer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        byte[] body = "<magzine><preview>http://h/p.png</preview></magzine>".getBytes();
        cer.createContext("/", x -> { x.sendResponseHeaders(200, body.length); x.getResponseBody().write(body); x.close(); });
        cer.start();
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            LocalShopUtil.startDownload("http://127.0.0.1:" + cer.getAddress().getPort() + "/b.cer", "", activity,
                    new Handler(Looper.getMainLooper()));
        } finally {
            cer.stop(0);
        }
        settle();
        assertEquals(0, manager.getDowningCount());
        assertTrue(ShadowToast.shownToastCount() > 0);
    }
}

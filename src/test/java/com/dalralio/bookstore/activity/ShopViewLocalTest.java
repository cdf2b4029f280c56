package com.dalralio.bookstore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.dalralio.bookmanager.SmartqDevice;
import com.dalralio.bookmanager.active.BookDownloadManager;
import com.dalralio.bookstore.action.OrderFreeIssueByIdAction;
import com.dalralio.bookstore.view.PullToRefreshGridView;
import com.dalralio.special.R;
import com.dalralio.stubserver.StubServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.function.BooleanSupplier;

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

/** The store tab as ShelfTabs builds it (new ShopViewLocal(activity)), against the replacement server. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ShopViewLocalTest {
    Activity activity;
    ShopViewLocal shop;

    /** The device serial the store ties the account to (read natively on a SmartQ device, absent on the host). */
    static void deviceSerial(String serial) throws Exception {
        java.lang.reflect.Field f = SmartqDevice.class.getDeclaredField("sDevicesId");
        f.setAccessible(true);
        f.set(null, serial);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
        settle();
    }

    /** Lets the answers still on their way (the screens often send two requests) reach the main looper. */
    static void settle() throws InterruptedException {
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // the shelf's storage, as BookDownloadManagerTest makes it: a writable folder under /storage chosen as "autostore"
    final boolean madeStorage = !new File("/storage").exists();
    final File mount = new File("/storage/storetest-" + System.nanoTime());

    @Before
    public void start() throws Exception {
        assertTrue(mount.mkdirs());
        RuntimeEnvironment.getApplication().getSharedPreferences("customer", 0).edit().putString("autostore", mount.getPath()).commit();
        StubServer.start();
        StubServer.reset();
        deviceSerial("device-" + System.nanoTime());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shop = new ShopViewLocal(activity);
        activity.setContentView(shop);
        shop.setVisibility(View.VISIBLE);
        shop.switchCurrentView(0, 0);
        waitFor(() -> shop.mHomePageBookListInfo != null && ((android.widget.AdapterView) shop.findViewById(R.id.categoryGalleryView)).getAdapter() != null);
    }

    @After
    public void stop() throws Exception {
        settle();
        BookDownloadManager.reset();
        deviceSerial(null);
        Files.walk(mount.toPath()).sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
        if (madeStorage) {
            new File("/storage").delete();
        }
    }

    @Test
    public void homeShowsCategoriesRowsAndRotatingAdverts() throws Exception {
        // two categories of the catalogue, the home entry and the web "network" entry
        assertEquals(4, ((android.widget.AdapterView) shop.findViewById(R.id.categoryGalleryView)).getAdapter().getCount());
        assertEquals(3, ((android.widget.AdapterView) shop.findViewById(R.id.list)).getAdapter().getCount());
        waitFor(() -> shop.mHomepageAdvertisement != null && shop.mHomepageAdvertisement.getVisibility() == View.VISIBLE);
        assertEquals(2, shop.mImageIds.size());
        // one advert every five seconds, each rotation started once
        int shown = shop.mHomepageAdvertisement.getSelectedItemPosition();
        waitFor(() -> shop.mHomepageAdvertisement.getSelectedItemPosition() != shown);
        int next = shop.mHomepageAdvertisement.getSelectedItemPosition();
        assertEquals((shown + 1) % 2, next % 2);
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(next, shop.mHomepageAdvertisement.getSelectedItemPosition());
        // the second advert opens a book
        shop.mHomepageAdvertisement.performItemClick(null, 1, 1);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("102", detail.getStringExtra("bookId"));
    }

    /** Scrolls the grid to its end and pulls it up. */
    static void pullUpAtEnd(PullToRefreshGridView grid) {
        grid.getRefreshableView().setSelection(grid.getRefreshableView().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 400, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 100, 0));
    }

    @Test
    public void categoryListPagesAndIsCached() throws Exception {
        AdapterView categories = shop.findViewById(R.id.categoryGalleryView);
        categories.performItemClick(null, 1, 1);
        PullToRefreshGridView grid = shop.findViewById(R.id.gridview_booklist);
        waitFor(() -> shop.mBookContents != null && shop.mBookContents.size() == 30);
        pullUpAtEnd(grid);   // the next page
        waitFor(() -> shop.mBookContents.size() == 34);
        assertEquals(34, grid.getRefreshableView().getAdapter().getCount());
        pullUpAtEnd(grid);   // past the last page: nothing more
        waitFor(() -> ShadowToast.showedToast(activity.getString(R.string.localshop_homepage_nomore_books)));
        assertEquals(34, shop.mBookContents.size());

        categories.performItemClick(null, 2, 2);
        waitFor(() -> shop.mBookContents.size() == 1);
        categories.performItemClick(null, 1, 1);    // back again: both pages from the category's cache, no request
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(34, shop.mBookContents.size());

        grid.getRefreshableView().performItemClick(null, 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(((com.dalralio.bookstore.e.BookItem) shop.mBookContents.get(0)).id, detail.getStringExtra("bookId"));
    }

    @Test
    public void registerFromThePersonalCenterThenAccountInfo() throws Exception {
        shop.switchCurrentView(3, 1);      // MainModeClickListener: the personal center, account tab
        waitFor(() -> shop.findViewById(R.id.localshop_register_ok_button) != null);   // an unregistered device: the form
        register("reader@example.com");
        waitFor(() -> ShadowToast.showedToast(activity.getString(R.string.localshop_register_not_success_emailexist)));
        register("new@example.com");
        waitFor(() -> shop.findViewById(R.id.localshop_body_webview) != null);
        assertEquals("http://app.bookstore.example/webservice.php?q=start",
                shadowOf((WebView) shop.findViewById(R.id.localshop_body_webview)).getLastLoadedUrl());

        shop.switchCurrentView(3, 1);
        waitFor(() -> shop.mPersonalCenter.isGetUserInfoSuccess());
        TextView count = shop.findViewById(R.id.localshop_personalcenter_userinfo_count_textview);
        waitFor(() -> count.getText().toString().contains("new@example.com"));
    }

    @Test
    public void searchByKeywordWithPaging() throws Exception {
        shop.switchCurrentView(6, -1);            // as MainActivity's search box does
        shop.searchIssueByKey("Daily");
        PullToRefreshGridView grid = shop.findViewById(R.id.localshop_search_gridview_booklist);
        waitFor(() -> grid.getRefreshableView().getAdapter().getCount() == 30);
        pullUpAtEnd(grid);
        waitFor(() -> grid.getRefreshableView().getAdapter().getCount() == 31);
        pullUpAtEnd(grid);                         // all 31 shown: no more
        waitFor(() -> ShadowToast.showedToast(activity.getString(R.string.localshop_homepage_nomore_books)));

        shop.searchIssueByKey("nothing like it");
        waitFor(() -> ShadowToast.showedToast(activity.getString(R.string.localshop_search_empty)));
    }

    /** Registers this device through the register form and opens the personal center's account tab. */
    PersonalCenter registered() throws Exception {
        shop.switchCurrentView(4, -1);
        register("me@example.com");
        waitFor(() -> shop.findViewById(R.id.localshop_body_webview) != null);
        shop.switchCurrentView(3, 1);
        waitFor(() -> shop.mPersonalCenter.isGetUserInfoSuccess());
        return shop.mPersonalCenter;
    }

    void type(int id, String text) {
        ((EditText) shop.findViewById(id)).setText(text);
    }

    void toast(int id) throws InterruptedException {
        waitFor(() -> ShadowToast.showedToast(activity.getString(id)));
    }

    void confirmAlert() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void changePasswordEmailAndLostPassword() throws Exception {
        registered();
        type(R.id.localshop_personcenter_oldpassword_edittext, "wrong00");
        type(R.id.localshop_personcenter_newpassword_edittext1, "secret2");
        type(R.id.localshop_personcenter_newpassword_edittext2, "secret2");
        shop.findViewById(R.id.localshop_personcenter_change_password_confirm_button).performClick();
        toast(R.string.localshop_personalcenter_change_password_error_wrong_pass);
        type(R.id.localshop_personcenter_oldpassword_edittext, "secret1");
        shop.findViewById(R.id.localshop_personcenter_change_password_confirm_button).performClick();
        toast(R.string.localshop_personalcenter_change_password_success_tips);

        type(R.id.localshop_personcenter_change_count_password_edittext, "secret2");
        type(R.id.localshop_personcenter_change_count_edittext, "reader@example.com");
        shop.findViewById(R.id.localshop_personcenter_change_count_confirm_button).performClick();
        toast(R.string.localshop_register_not_success_emailexist);
        type(R.id.localshop_personcenter_change_count_edittext, "moved@example.com");
        shop.findViewById(R.id.localshop_personcenter_change_count_confirm_button).performClick();
        toast(R.string.localshop_personalcenter_change_account_success_tips);
        assertEquals(0, StubServer.balance("moved@example.com"));

        shop.findViewById(R.id.localshop_personcenter_find_password_confirm_button).performClick();
        confirmAlert();
        toast(R.string.localshop_personalcenter_find_password_success_tips);
    }

    @Test
    public void rechargeUpgradeOrdersAndBalanceChanges() throws Exception {
        PersonalCenter center = registered();
        shop.findViewById(R.id.localshop_personal_left_countrecharge_layout).performClick();
        type(R.id.localshop_personalcenter_countrecharge_exittext, "NOSUCHCARD00");
        shop.findViewById(R.id.localshop_personalcenter_recharge_confirm).performClick();
        toast(R.string.localshop_personalcenter_count_recharge_error_tips);
        type(R.id.localshop_personalcenter_countrecharge_exittext, "CARD00000100");
        shop.findViewById(R.id.localshop_personalcenter_recharge_confirm).performClick();
        toast(R.string.localshop_personalcenter_count_recharge_success_tips);
        assertEquals(10000, StubServer.balance("me@example.com"));

        shop.findViewById(R.id.localshop_personal_left_countinfo_layout).performClick();
        waitFor(() -> shop.findViewById(R.id.localshop_personal_center_update_month).isShown());
        shop.findViewById(R.id.localshop_personal_center_update_month).performClick();
        confirmAlert();
        toast(R.string.localshop_personalcenter_upgrade_success_tips);
        assertTrue(StubServer.balance("me@example.com") < 10000);

        shop.findViewById(R.id.localshop_personal_left_countchange_layout).performClick();
        waitFor(() -> ((AdapterView) shop.findViewById(R.id.localshop_personalcenter_countchange_tablistview)).getAdapter() != null);
        android.widget.ListView changes = shop.findViewById(R.id.localshop_personalcenter_countchange_tablistview);
        assertEquals(3, changes.getAdapter().getCount() - changes.getFooterViewsCount());   // titles, the card, the upgrade
    }

    @Test
    public void orderRecordsDownloadAnOrderedBook() throws Exception {
        registered();
        BookDownloadManager manager = BookDownloadManager.init(activity, new Handler(Looper.getMainLooper()), null);
        java.util.concurrent.BlockingQueue<Object> ordered = new java.util.concurrent.ArrayBlockingQueue<Object>(1);
        new OrderFreeIssueByIdAction((code, obj, from) -> ordered.add(obj)).orderFreeIssue("103");   // as the detail's free download
        ordered.poll(20, java.util.concurrent.TimeUnit.SECONDS);
        shop.findViewById(R.id.localshop_personal_left_buyrecord_layout).performClick();
        android.widget.ListView orders = shop.findViewById(R.id.localshop_personalcenter_orderlist_tablistview);
        waitFor(() -> orders.getAdapter() != null);
        assertEquals(2, orders.getAdapter().getCount() - orders.getFooterViewsCount());
        shop.mPersonalCenter.setPosition(1);      // the row's download icon
        ShadowDialog.getLatestDialog().findViewById(R.id.localshop_boodetail_order_dialog_confirm).performClick();
        waitFor(() -> manager.getDowningCount() == 1);
        String path = ((com.dalralio.bookmanager.shelf.BookItem) manager.getDowningItems().get(0)).getFilePath();
        assertTrue(path, path.contains("/Books/book103.pdf"));   // the .cer fetched and parsed: the file the order bought
    }

    @Test
    public void alipayTopUpAnswersUnpaid() throws Exception {
        registered();
        shop.findViewById(R.id.localshop_personal_left_countrecharge_layout).performClick();
        type(R.id.localshop_personalcenter_countrecharge_alipay_exittext, "10");
        shop.findViewById(R.id.localshop_personalcenter_recharge_alipay_confirm).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && shadowOf((AlertDialog) ShadowDialog.getLatestDialog())
                .getMessage().toString().equals(activity.getString(R.string.localshop_personalcenter_alipay_failure)));
        assertEquals(0, StubServer.balance("me@example.com"));
    }

    void register(String email) {
        ((EditText) shop.findViewById(R.id.localshop_register_email_edit)).setText(email);
        ((EditText) shop.findViewById(R.id.localshop_register_password_edit)).setText("secret1");
        ((EditText) shop.findViewById(R.id.localshop_register_password_confirm_edit)).setText("secret1");
        shop.findViewById(R.id.localshop_register_ok_button).performClick();
    }
}

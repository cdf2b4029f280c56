package com.dalralio.bookmanager.activity;

import static com.dalralio.bookmanager.activity.UpgradeTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalralio.bookmanager.AppSettings2;
import com.dalralio.bookmanager.BookUtils;
import com.dalralio.special.R;
import com.dalralio.stubserver.StubServer;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The network tab (ShopView), the fans panel (ShopView2) and the ad and weather strips, up to the WebView's url. */
@RunWith(RobolectricTestRunner.class)
public class WebTabTest {
    private ActivityController<MainActivity> main;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        AppSettings2.isDebug = true;    // no SmartQ serial here: the debug device id is the cookie's
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);   // the device's sd card
        main = Robolectric.buildActivity(MainActivity.class).setup();
        activity = main.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        main.destroy();
        AppSettings2.isDebug = false;
    }

    static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private static String lastUrl(Object view) throws Exception {
        WebView web = (WebView) field(view, "webView");
        return web == null ? null : shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void networkTabLoadsHomeWithCookieAndUserAgentAndSearches() throws Exception {
        Object shop = activity.viewList.getTab(1);
        String home = await(() -> lastUrl(shop));
        assertTrue(home, home.startsWith(BookUtils.getPdfSearchUrl() + "?width="));
        assertEquals(AppSettings2.buildCookie("ffffffffffffffff"), CookieManager.getInstance().getCookie(BookUtils.getSearchUrls()[2]));
        WebView web = (WebView) field(shop, "webView");
        assertEquals(AppSettings2.getPhoneUserAgent(activity), web.getSettings().getUserAgentString());

        activity.searchMode = 1;
        activity.searchKeyword = "atlas";
        MainActivity.doSearch(activity);
        assertEquals("http://r.bookstore.example/pdfsearch/public_index.php?wd=atlas", await(() ->
                lastUrl(shop).contains("?wd=") ? lastUrl(shop) : null));
    }

    @Test
    public void statusPageComesFromAssetsAndShowsItsState() throws Exception {
        Object shop = activity.viewList.getTab(1);
        WebView status = (WebView) field(shop, "jsWebView");
        String page = shadowOf(status).getLastLoadedUrl();
        assertTrue(page, page.startsWith("file:///android_asset/online/tablecaseweb"));
        try (InputStream in = activity.getAssets().open(page.substring("file:///android_asset/".length()))) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("function show(n)"));
        }
        shadowOf(status).getWebViewClient().onPageFinished(status, page);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("javascript:show(0)", shadowOf(status).getLastLoadedUrl());
        shadowOf(status).getWebViewClient().onReceivedError(status, -2, "down", page);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("javascript:show(1)", shadowOf(status).getLastLoadedUrl());
    }

    @Test
    public void downloadStartedInPageGoesToShelf() throws Exception {
        Object shop = activity.viewList.getTab(1);
        await(() -> lastUrl(shop));
        WebView web = (WebView) field(shop, "webView");
        ShadowToast.reset();
        shadowOf(web).getDownloadListener().onDownloadStart("http://r.bookstore.example/books/atlas.pdf",
                "agent", null, "application/pdf", 1024L);
        Toast toast = await(() -> ShadowToast.getLatestToast());
        assertNotNull(toast);
        ViewGroup view = (ViewGroup) toast.getView();
        assertEquals(activity.getString(R.string.bookdown_join), ((TextView) view.findViewById(R.id.toastdownload_head)).getText().toString());
        assertEquals("atlas.pdf", ((TextView) view.getChildAt(view.getChildCount() - 1)).getText().toString());
    }

    @Test
    public void fansLinkOpensSidePanel() throws Exception {
        activity.sendBroadcast(new Intent("fansjumpurlload").putExtra("fansjumpurlload", "http://www.community.example/fans"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.fansPanel);
        assertEquals("http://www.community.example/fans", await(() -> lastUrl(activity.fansPanel)));
        assertEquals(AppSettings2.buildUserAgentLite(activity),
                ((WebView) field(activity.fansPanel, "webView")).getSettings().getUserAgentString());
    }

    @Test
    public void adAndWeatherStripsLoadTheirPages() throws Exception {
        assertEquals(BookUtils.getWeatherUrl() + "&textsize=" + activity.getResources().getDimensionPixelSize(R.dimen.weather_textsize),
                shadowOf(activity.landscapeWebView).getLastLoadedUrl());
        WebView ad = (WebView) field(activity.viewList.getTab(0), "adWebView");
        assertEquals("http://app.bookstore.example/webservice.php?q=advertisement", shadowOf(ad).getLastLoadedUrl());
    }

    @Test
    public void turningToLandscapeKeepsTheActivityAndShowsTheWeatherStrip() throws Exception {
        shadowOf(activity.landscapeWebView).getWebViewClient().onPageFinished(activity.landscapeWebView,
                shadowOf(activity.landscapeWebView).getLastLoadedUrl());
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        main.configurationChange(landscape);
        assertSame(activity, main.get());
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.landscapeAdLayout.getVisibility());
    }
}

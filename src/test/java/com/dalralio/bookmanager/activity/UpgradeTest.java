package com.dalralio.bookmanager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.dalralio.bookmanager.upgrade.UpgradeService;
import com.dalralio.pdfreader.ReaderUtil;
import com.dalralio.special.R;
import com.dalralio.stubserver.StubServer;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** Upgrade check (automatic from MainActivity, by hand from MoreActivity) against stubs/server's checkupdate. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    private Application app;
    private ActivityController<MainActivity> main;

    /** Starts the app as the launcher does; the activity is destroyed after the test as the app's onDestroy does. */
    private MainActivity start() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return main.get();
    }

    @After
    public void tearDown() {
        if (main != null) main.destroy();
    }

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        StubServer.reset();
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
    }

    static <T> T await(Callable<T> c) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T t = c.call();
            if (t != null && !Boolean.FALSE.equals(t)) return t;
            Thread.sleep(25);
        }
        return null;
    }

    /** The dialog on screen: the start builds an edition tip dialog it shows only when the other edition is installed. */
    static Dialog shownDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** Lets the 5 s start delay and the installer's 5 s delay pass, then runs the UpgradeService they start. */
    private void runAutoCheck(MainActivity activity) {
        shadowOf(activity.workHandler.getLooper()).idleFor(Duration.ofSeconds(11));
        Intent started = shadowOf(app).getNextStartedService();
        while (started != null && !UpgradeService.class.getName().equals(started.getComponent().getClassName()))
            started = shadowOf(app).getNextStartedService();
        assertNotNull("UpgradeService started", started);
        Robolectric.buildIntentService(UpgradeService.class, started).create().handleIntent();
    }

    @Test
    public void startShowsUpgradeDialogAndUpdateNowPostsStatisticsAndOpensFile() throws Exception {
        MainActivity activity = start();
        runAutoCheck(activity);
        Dialog dialog = await(UpgradeTest::shownDialog);
        assertNotNull("upgrade dialog", dialog);
        assertTrue(((TextView) dialog.findViewById(R.id.change_log)).getText().toString().startsWith("Faster shelf scrolling."));
        assertEquals(20, PreferenceManager.getDefaultSharedPreferences(app).getInt("nvcodekey", 0));

        dialog.findViewById(R.id.btn_positive).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://app.bookstore.example/download/SmartQReader-2.0.apk", view.getDataString());
        Map<String, String> posted = await(() -> StubServer.statistics().isEmpty() ? null : StubServer.statistics().get(0));
        assertNotNull("device statistics posted", posted);
        assertEquals("SmartQReader", posted.get("Software"));
        assertEquals("1", posted.get("VersionCode"));
        assertEquals("app.reader-stats.example/webserver.php", posted.get("_endpoint"));
    }

    @Test
    public void notNowWaitsADay() throws Exception {
        MainActivity activity = start();
        assertTrue(ReaderUtil.isCheckDue(activity));
        runAutoCheck(activity);
        Dialog dialog = await(UpgradeTest::shownDialog);
        dialog.findViewById(R.id.btn_negative).performClick();
        assertFalse(ReaderUtil.isCheckDue(activity));
        assertTrue(StubServer.statistics().isEmpty());
    }

    @Test
    public void noNewerVersionOrNoAnswerShowsNoDialog() throws Exception {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 20;
        MainActivity activity = start();
        runAutoCheck(activity);
        assertEquals(20, PreferenceManager.getDefaultSharedPreferences(app).getInt("nvcodekey", 0));
        shadowOf(activity.workHandler.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shownDialog());

        StubServer.stop();    // no answer: the version is unknown (-1), still no dialog
        try {
            Robolectric.buildIntentService(UpgradeService.class).create().handleIntent();
            assertEquals(-1, PreferenceManager.getDefaultSharedPreferences(app).getInt("nvcodekey", 0));
            assertNull(shownDialog());
        } finally {
            StubServer.start();
        }
    }

    @Test
    public void moreCheckUpdateTellsNewestOrOpensNewVersion() throws Exception {
        MainActivity activity = start();   // More is opened from the shelf's options menu
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        activity.findViewById(R.id.item04_layout).performClick();
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals(app.getString(R.string.find_new_version_tip),
                await(() -> ((TextView) more.findViewById(R.id.update_info)).getText().length() > 0
                        ? ((TextView) more.findViewById(R.id.update_info)).getText().toString() : null));
        more.findViewById(R.id.check_update_item).performClick();
        Intent view = await(() -> shadowOf(more).getNextStartedActivity());
        assertEquals("http://app.bookstore.example/download/SmartQReader-2.0.apk", view.getDataString());

        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 20;
        more.findViewById(R.id.check_update_item).performClick();
        assertTrue(await(() -> ShadowToast.showedToast(app.getString(R.string.already_new_version_tip))));
    }
}

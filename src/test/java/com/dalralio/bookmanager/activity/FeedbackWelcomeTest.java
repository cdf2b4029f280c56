package com.dalralio.bookmanager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalralio.bookmanager.AppSettings2;
import com.dalralio.bookmanager.upgrade.UpdateWelcomeService;
import com.dalralio.special.R;
import com.dalralio.stubserver.StubServer;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Feedback from the More screen through FeedbackClient, and the welcome picture UpdateWelcomeService fetches. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackWelcomeTest {
    static <T> T await(Callable<T> c) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            T t = c.call();
            if (t != null) return t;
            Thread.sleep(25);
        }
        return null;
    }

    private Application app;
    private ActivityController<MainActivity> main;

    @After
    public void tearDown() {
        if (main != null) main.destroy();   // as the app's onDestroy: the shelf model and its mounts go
    }

    private MainActivity start(boolean setup) {
        tearDown();
        main = Robolectric.buildActivity(MainActivity.class);
        if (setup) main.setup(); else main.create();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return main.get();
    }

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        StubServer.reset();
        app = RuntimeEnvironment.getApplication();
    }

    private FeedBack openFeedback() {
        MainActivity activity = start(true);   // More is opened from the shelf's options menu
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        activity.findViewById(R.id.item04_layout).performClick();
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        more.findViewById(R.id.feedback_item).performClick();
        Intent intent = shadowOf(more).getNextStartedActivity();
        assertEquals(FeedBack.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(FeedBack.class, intent).setup().get();
    }

    private static String send(FeedBack feedback, String email, String problem) throws Exception {
        ((EditText) feedback.findViewById(R.id.useremail)).setText(email);
        ((EditText) feedback.findViewById(R.id.userproblem)).setText(problem);
        ShadowToast.reset();
        feedback.findViewById(R.id.to_feedback).performClick();
        Toast toast = await(() -> ShadowToast.getLatestToast());
        return ((TextView) toast.getView().findViewById(R.id.toast_message)).getText().toString();
    }

    @Test
    public void feedbackIsSentOnce() throws Exception {
        FeedBack feedback = openFeedback();
        assertEquals(app.getString(R.string.feedbacksucc), send(feedback, "reader@example.com", "Pages turn slowly"));
        assertEquals(Arrays.asList("Pages turn slowly"), StubServer.feedback());
        assertTrue(feedback.isFinishing());
        assertEquals("reader@example.com", AppSettings2.getUserEmail(app));

        FeedBack again = openFeedback();   // the last text comes back and is not sent twice
        assertEquals("Pages turn slowly", ((EditText) again.findViewById(R.id.userproblem)).getText().toString());
        assertEquals(app.getString(R.string.proinfotip_err_repeat), send(again, "reader@example.com", "Pages turn slowly"));
        assertEquals(1, StubServer.feedback().size());
    }

    @Test
    public void malformedEmailEmptyTextAndTooLongTextAreRefused() throws Exception {
        FeedBack feedback = openFeedback();
        assertEquals(app.getString(R.string.emailinfotip), send(feedback, "", "text"));
        assertEquals(app.getString(R.string.emailinfoerror), send(feedback, "reader@example", "text"));
        assertEquals(app.getString(R.string.proinfotip), send(feedback, "reader@example.com", ""));
        char[] longText = new char[501];
        Arrays.fill(longText, 'a');
        ((EditText) feedback.findViewById(R.id.userproblem)).setText(new String(longText));
        assertEquals(500, ((EditText) feedback.findViewById(R.id.userproblem)).getText().length());
        longText = new char[600];   // a paste that goes past the limit by more than one character
        Arrays.fill(longText, 'b');
        ((EditText) feedback.findViewById(R.id.userproblem)).setText(new String(longText));
        assertEquals(500, ((EditText) feedback.findViewById(R.id.userproblem)).getText().length());
        assertTrue(StubServer.feedback().isEmpty());
    }

    @Test
    public void failedFeedbackIsKeptAndButtonEnabledAgain() throws Exception {
        FeedBack feedback = openFeedback();
        StubServer.stop();
        try {
            assertEquals(app.getString(R.string.feedbackfail), send(feedback, "reader@example.com", "Lost text"));
        } finally {
            StubServer.start();
        }
        assertTrue(feedback.findViewById(R.id.to_feedback).isEnabled());
        assertEquals("Lost text", AppSettings2.getFeedbackProblem(app));
    }

    private void fetchWelcome() {
        UpdateWelcomeService.start(app);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(UpdateWelcomeService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(UpdateWelcomeService.class, started).create().handleIntent();
    }

    @Test
    public void welcomePictureIsFetchedAndShownInsideItsDates() throws Exception {
        fetchWelcome();
        File picture = new File(AppSettings2.getAppDataDir(app) + "WelcomeBg.jpg");
        assertEquals("20120301", app.getSharedPreferences("UpdateWelcome", 0).getString("updatetime", null));
        assertTrue(picture.length() > 0);

        MainActivity activity = start(false);
        assertEquals(View.GONE, activity.findViewById(R.id.welcome_logo).getVisibility());
        assertNotNull(((ImageView) activity.findViewById(R.id.welcome_net_pic)).getDrawable());
    }

    @Test
    public void welcomeOutsideItsDatesOrUnchangedIsNotUsed() throws Exception {
        fetchWelcome();
        app.getSharedPreferences("UpdateWelcome", 0).edit().putLong("endtime", System.currentTimeMillis() - 86400000L).commit();
        MainActivity activity = start(false);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.welcome_logo).getVisibility());

        new File(AppSettings2.getAppDataDir(app) + "WelcomeBg.jpg").delete();   // same updatetime: nothing fetched again
        fetchWelcome();
        assertTrue(!new File(AppSettings2.getAppDataDir(app) + "WelcomeBg.jpg").exists());
    }
}

package com.dalralio.kuaipan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.dalralio.kuaipan.oauth.OAuthManager;
import com.dalralio.special.R;
import com.dalralio.stubserver.StubServer;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
// the replacement server's https runs in this JVM: keep the JDK's TLS provider
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AuthorizeActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	@Before
	public void freshManager() throws Exception {
		StubServer.reset();
		java.lang.reflect.Field instance = OAuthManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/** What the sign-in page answers the WebView with: a redirect to the app's callback. */
	static String callbackOf(String authorizeUrl) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(authorizeUrl).openConnection();
		conn.setInstanceFollowRedirects(false);
		assertEquals(302, conn.getResponseCode());
		return conn.getHeaderField("Location");
	}

	@Test
	public void theCallbackIntentOpensTheActivityWhichSignsIn() throws Exception {
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("app://AuthorizeActivity?oauth_token=t&oauth_verifier=v"));
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
		assertEquals(AuthorizeActivity.class.getName(), info.activityInfo.name);
		// the callback goes to the running instance (onNewIntent), which holds the request token
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.activityInfo.launchMode);

		ActivityController<AuthorizeActivity> controller = Robolectric.buildActivity(AuthorizeActivity.class, view).setup();
		WebView webView = controller.get().findViewById(R.id.webview);
		String authorizeUrl = shadowOf(webView).getLastLoadedUrl();
		assertTrue(authorizeUrl, authorizeUrl.startsWith("https://www.kuaipan.cn/api.php?ac=open&op=authorise&oauth_token=req"));

		String callback = callbackOf(authorizeUrl);
		assertTrue(callback, callback.startsWith("app://AuthorizeActivity?oauth_token="));
		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(callback)));

		assertEquals(View.GONE, webView.getVisibility());
		assertTrue(OAuthManager.getInstance().getAccessToken().startsWith("acc"));
		assertEquals("reader@kuaipan", OAuthManager.getInstance().getAccountInfo().getUserName());
	}

	@Test
	public void aCallbackForATokenNeverAuthorisedGetsNoAccessToken() throws Exception {
		ActivityController<AuthorizeActivity> controller = Robolectric.buildActivity(AuthorizeActivity.class).setup();
		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("app://AuthorizeActivity?oauth_token=x&oauth_verifier=y")));
		assertEquals(null, OAuthManager.getInstance().getAccessToken());
		// the sign-in failed: the user is told so and the emptied screen closes
		assertEquals(controller.get().getString(R.string.netdisk_login_failed), ShadowToast.getTextOfLatestToast());
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void noRequestTokenLoadsNoSignInPage() throws Exception {
		StubServer.stop();    // no network answer
		try {
			AuthorizeActivity activity = Robolectric.buildActivity(AuthorizeActivity.class).setup().get();
			assertEquals(null, shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
			assertEquals(activity.getString(R.string.netdisk_login_failed), ShadowToast.getTextOfLatestToast());
			assertTrue(activity.isFinishing());
		} finally {
			StubServer.start();
		}
	}
}

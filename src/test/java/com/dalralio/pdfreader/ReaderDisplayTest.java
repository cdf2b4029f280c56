package com.dalralio.pdfreader;

import static com.dalralio.pdfreader.PdfReaderActivityTest.pdf;
import static com.dalralio.pdfreader.PdfReaderActivityTest.readerIntent;
import static com.dalralio.pdfreader.PdfReaderActivityTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.dalralio.pdfreader.weibo.WeiboShareHelper;
import com.dalralio.special.R;
import com.dalralio.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// 阅读器的显示页签 (阅读模式, 亮度), 新浪微博分享, 使用统计上报
@RunWith(RobolectricTestRunner.class)
public class ReaderDisplayTest {

	@Test
	public void nightModeRecoloursThePageAndTheBrightnessBarSetsTheWindow() throws Exception {
		PdfReaderActivity a = AnnotationTest.open(pdf("night.pdf", PdfReaderActivityTest.THREE, null, null, null));
		a.mProgressHandler.sendEmptyMessage(312); // tap in the middle: the toolbar shows
		shadowOf(Looper.getMainLooper()).idle();
		a.findViewById(R.id.tab_display).performClick();
		SeekBar light = (SeekBar) a.findViewById(R.id.tab_SeekBar_light);
		CheckBox system = (CheckBox) a.findViewById(R.id.system_brig);
		if (system.isChecked())
			system.performClick();
		assertTrue(light.isShown());
		light.setProgress(40);
		assertEquals(0.4f, a.getWindow().getAttributes().screenBrightness, 0.001f);
		shadowOf(light).getOnSeekBarChangeListener().onStopTrackingTouch(light);
		assertEquals(0.4f, PreferenceManager.getDefaultSharedPreferences(a).getFloat("screen_light", 0), 0.001f);
		system.performClick(); // follow the system: the bar is off
		assertFalse(light.isEnabled());
		assertTrue(AppSettings.getSettingInstanse().isSystemBrig());

		ViewGroup modes = (ViewGroup) a.findViewById(R.id.choicereadmodegroup);
		modes.getChildAt(3).performClick(); // the fourth icon: night
		settle(a);
		assertEquals(1, AppSettings.getSettingInstanse().getCurrentViewMode().getViewMode());
		Bitmap corner = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		a.mDocument.getCurrentView().fillSmallBitmap(a.mDocument.getCurrentPdfPage().mHandle, corner, new Rect(0, 0, 4, 4));
		assertEquals(0xFF292929, corner.getPixel(1, 1));
	}

	private static void doubleTap(PdfReaderActivity a, long t) throws Exception {
		for (long d : new long[] { 0, 200 }) {
			a.onTouchEvent(MotionEvent.obtain(t + d, t + d, MotionEvent.ACTION_DOWN, 240, 400, 0));
			a.onTouchEvent(MotionEvent.obtain(t + d, t + d + 40, MotionEvent.ACTION_UP, 240, 400, 0));
		}
		settle(a);
	}

	@Test
	public void doubleTapZoomsThePageIn() throws Exception {
		PdfReaderActivity a = AnnotationTest.open(pdf("zoom.pdf", PdfReaderActivityTest.THREE, null, null, null));
		settle(a);
		int fit = a.mDocument.getCurrentView().getViewWidth();
		long t = SystemClock.uptimeMillis() + 1000; // a double tap is refused within 0.5 s of the last zoom or fling
		doubleTap(a, t);
		assertTrue(a.mDocument.getCurrentView().getViewWidth() > 3 * fit);
	}

	@Test
	public void weiboShareHandsThePagePictureToTheShareService() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PdfReaderActivity a = AnnotationTest.open(pdf("weibo.pdf", PdfReaderActivityTest.THREE, null, null, null));
		a.showDialog(13);
		ShadowDialog.getLatestDialog().findViewById(R.id.sinaweibo_btn).performClick();
		WeiboShareHelper weibo = WeiboShareHelper.getInstance();
		for (int i = 0; i < 150 && weibo.sharedPicture() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		File picture = new File(weibo.sharedPicture());
		assertEquals("weibo-1-E0.jpg", picture.getName());
		assertTrue(picture.length() > 0);
	}

	/** this installation's reader statistics posts (the shelf posts its own, earlier tests' threads may post late) */
	private static List<Map<String, String>> posts(int atLeast) throws Exception {
		List<Map<String, String>> posts = new ArrayList<Map<String, String>>();
		File installation = new File(RuntimeEnvironment.getApplication().getFilesDir(), "INSTALLATION");
		for (int i = 0; i < 100 && posts.size() < atLeast; i++) {
			Thread.sleep(20);
			posts.clear();
			String id = installation.exists() ? new String(Files.readAllBytes(installation.toPath())) : null;
			for (Map<String, String> post : StubServer.statistics())
				if ("SmartQPDFReader".equals(post.get("Software")) && post.get("RandomEBKMID").equals(id))
					posts.add(post);
		}
		return posts;
	}

	@Test
	public void theFirstStartWithANetworkPostsUsageStatisticsOnlyThen() throws Exception {
		StubServer.start();
		StubServer.reset();
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo off = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0,
				false, NetworkInfo.State.DISCONNECTED);
		NetworkInfo active = cm.getActiveNetworkInfo();
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, off); // a device always has its Wi-Fi state
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(cm).setActiveNetworkInfo(null);
		PdfReaderActivityTest.open(readerIntent(pdf("offline.pdf", PdfReaderActivityTest.THREE, null, null, null)));
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("post_user_information", true));

		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		shadowOf(cm).setActiveNetworkInfo(active);
		PdfReaderActivityTest.open(readerIntent(pdf("online.pdf", PdfReaderActivityTest.THREE, null, null, null)));
		Map<String, String> post = posts(1).get(0);
		assertEquals("app.reader.example/webservice.php?q=tongji", post.get("_endpoint"));
		assertEquals("SmartQPDFReader", post.get("Software"));
		assertTrue(post.get("TimeRecount").contains("2;")); // both starts counted in this hour
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("post_user_information", true));
	}
}

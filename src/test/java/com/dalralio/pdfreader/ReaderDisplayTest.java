package com.dalralio.pdfreader;

import static com.dalralio.pdfreader.PdfReaderActivityTest.pdf;
import static com.dalralio.pdfreader.PdfReaderActivityTest.readerIntent;
import static com.dalralio.pdfreader.PdfReaderActivityTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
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
import android.widget.ListView;
import android.widget.SeekBar;

import com.dalralio.pdfreader.weibo.WeiboShareHelper;
import com.dalralio.special.R;
import com.dalralio.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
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
	@After
	public void closeReaders() {
		PdfReaderActivityTest.closeAll();
	}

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

	/** two fingers put down dist0 apart around (240, 400), spread to dist1 and lifted */
	private static void pinch(PdfReaderActivity a, float dist0, float dist1) throws Exception {
		long t = SystemClock.uptimeMillis();
		a.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 240 - dist0 / 2, 400, 0));
		int[][] steps = { { 0x105, (int) dist0 }, { MotionEvent.ACTION_MOVE, (int) dist1 }, { 0x106, (int) dist1 } };
		for (int[] step : steps) {
			MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
			MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
			for (int i = 0; i < 2; i++) {
				ids[i].id = i;
				at[i].x = 240 + (i == 0 ? -step[1] : step[1]) / 2f;
				at[i].y = 400;
			}
			t += 50;
			a.onTouchEvent(MotionEvent.obtain(t, t, step[0], 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		}
		settle(a);
	}

	@Test
	public void doubleTapZoomsThePageInAndBackToFitAndPinchZooms() throws Exception {
		PdfReaderActivity a = AnnotationTest.open(pdf("zoom.pdf", PdfReaderActivityTest.THREE, null, null, null));
		settle(a);
		int fit = a.mDocument.getCurrentView().getViewWidth();
		long t = SystemClock.uptimeMillis() + 1000; // a double tap is refused within 0.5 s of the last zoom or fling
		doubleTap(a, t);
		assertEquals(3 * fit, a.mDocument.getCurrentView().getViewWidth(), 2);
		doubleTap(a, t + 1000);
		assertEquals(fit, a.mDocument.getCurrentView().getViewWidth());

		pinch(a, 100, 150);
		assertEquals(1.5f * fit, a.mDocument.getCurrentView().getViewWidth(), 2f);
	}

	@Test
	public void fitHeightChosenInTheSettingsRefitsThePage() throws Exception {
		File f = pdf("fit.pdf", PdfReaderActivityTest.THREE, null, null, null);
		ActivityController<PdfReaderActivity> c = PdfReaderActivityTest.build(readerIntent(f));
		PdfReaderActivity a = c.setup().get();
		settle(a);
		assertEquals(a.mDocument.targetWidth, a.mDocument.getCurrentView().getViewWidth()); // fit width at first
		a.mProgressHandler.sendEmptyMessage(312); // tap in the middle: the toolbar shows
		shadowOf(Looper.getMainLooper()).idle();
		a.findViewById(R.id.tab_more).performClick();
		c.pause().stop();
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		ListView list = (ListView) s.findViewById(R.id.list);
		list.performItemClick(list.getAdapter().getView(5, null, list), 5, 5);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.turn_page_radiogroup)).performItemClick(null, 0, 0);
		s.finish();
		c.restart().resume();
		settle(a);
		assertEquals(-3f, AppSettings.getSettingInstanse().getDisplayModeStatus(), 0f);
		assertEquals(a.mDocument.targetHeight, a.mDocument.getCurrentView().getViewHeight());
	}

	/** the crop tab's button (the toolbar shows after a tap in the middle) */
	private static void cropTab(PdfReaderActivity a, int button) {
		a.mProgressHandler.sendEmptyMessage(312);
		shadowOf(Looper.getMainLooper()).idle();
		a.findViewById(R.id.tab_crop).performClick();
		a.findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** the current page once it is reopened with its crop */
	private static PdfPage croppedPage(PdfReaderActivity a) throws Exception {
		PdfPage page = null;
		for (int i = 0; i < 500 && (page == null || !page.mNeedCrop); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			page = a.mDocument.getCurrentPdfPage();
		}
		settle(a);
		return page;
	}

	@Test
	public void manualCropTrimsThePageAndTheBookKeepsIt() throws Exception {
		Intent intent = readerIntent(pdf("manual.pdf", PdfReaderActivityTest.THREE, null, null, null));
		ActivityController<PdfReaderActivity> c = PdfReaderActivityTest.build(intent);
		PdfReaderActivity a = c.setup().get();
		settle(a);
		cropTab(a, R.id.tab03_manle_corp_button);
		assertEquals(ReaderPanel.STATE_BIG_CROP, a.mTabLogic.getMode());
		float[] frame = a.mTabLogic.cropView.getCropRect();
		AnnotationTest.drag(a, frame[0], 300, frame[0] + 40, 300); // the left handle moves in
		a.findViewById(R.id.confirm_manualcrop).performClick();
		assertEquals(2, AppSettings.getSettingInstanse().getCropStatus());
		float[] box = croppedPage(a).mMediabox;
		assertTrue(box[0] > 0 && box[2] < 300 && box[3] < 400); // the page is 300 x 400

		c.pause().stop().destroy();
		PdfReaderActivity again = PdfReaderActivityTest.open(intent); // the same book again
		assertEquals(2, AppSettings.getSettingInstanse().getCropStatus());
		assertEquals(box[0], again.mDocument.getCurrentPdfPage().mMediabox[0], 0.5f);
	}

	@Test
	public void zoomCropKeepsTheZoomedInPartOfThePage() throws Exception {
		PdfReaderActivity a = AnnotationTest.open(pdf("zoomcrop.pdf", PdfReaderActivityTest.THREE, null, null, null));
		cropTab(a, R.id.tab03_see_corp_button);
		assertEquals(ReaderPanel.STATE_CROP, a.mTabLogic.getMode());
		doubleTap(a, SystemClock.uptimeMillis() + 1000);
		a.findViewById(R.id.image_zoom_crop).performClick();
		assertEquals(3, AppSettings.getSettingInstanse().getCropStatus());
		PdfPage page = croppedPage(a);
		assertEquals(300 / 3f, page.mMediabox[2] - page.mMediabox[0], 1f); // a third of the page's width
	}

	@Test
	public void weiboShareHandsThePagePictureToTheShareService() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PdfReaderActivity a = AnnotationTest.open(pdf("weibo.pdf", PdfReaderActivityTest.THREE, null, null, null));
		a.showDialog(13);
		ShadowDialog.getLatestDialog().findViewById(R.id.sinaweibo_btn).performClick();
		WeiboShareHelper weibo = WeiboShareHelper.getInstance();
		for (int i = 0; i < 500 && weibo.sharedPicture() == null; i++) { // the reader polls once a second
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
		for (int i = 0; i < 500 && posts.size() < atLeast; i++) {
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

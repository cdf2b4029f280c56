package com.dalralio.pdfreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.SeekBar;

import com.dalralio.bookmanager.BooksDBProviderTest;
import com.dalralio.special.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

// 阅读器: 打开 (书架 intent / VIEW intent / 密码), 翻页, 跳页, 退出
@RunWith(RobolectricTestRunner.class)
public class PdfReaderActivityTest {
	static final String[] THREE = { "one", "two needle", "three" };

	static File pdf(String name, String[] pages, String[] outline, int[] outlinePages, String password) throws Exception {
		File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
		return TestPdfs.write(new File(dir, name), pages, outline, outlinePages, password);
	}

	/** the intent BookUtils.openReader sends: action com.dalralio.PdfReader, abspath and the shelf row's uri as _id */
	static Intent readerIntent(File file) {
		Uri row = BooksDBProviderTest.shelve(file);
		Intent intent = new Intent("com.dalralio.PdfReader");
		intent.putExtra("abspath", file.getPath());
		intent.putExtra("_id", row.toString());
		return intent;
	}

	private static final List<ActivityController<PdfReaderActivity>> opened = new ArrayList<ActivityController<PdfReaderActivity>>();

	/** a reader the test opens; closeAll ends it after the test */
	static ActivityController<PdfReaderActivity> build(Intent intent) {
		ActivityController<PdfReaderActivity> c = Robolectric.buildActivity(PdfReaderActivity.class, intent);
		opened.add(0, c);
		return c;
	}

	static PdfReaderActivity open(Intent intent) throws Exception {
		PdfReaderActivity a = build(intent).setup().get();
		settle(a);
		return a;
	}

	/** as on a device when a reader goes away: its drawing surface is destroyed, then the activity */
	@After
	public void closeReaders() {
		closeAll();
	}

	static void closeAll() {
		for (ActivityController<PdfReaderActivity> c : opened) {
			PdfReaderActivity a = c.get();
			if (a.mReaderView != null)
				a.mReaderView.surfaceDestroyed(null);
			if (!a.isDestroyed())
				c.destroy();
		}
		opened.clear();
	}

	/** lets the open thread, the page render thread and the main looper finish their work */
	static void settle(PdfReaderActivity a) throws Exception {
		for (int i = 0; i < 500 && !(a.mDocument.isPageOpen() && a.mDocument.getCurrentView() != null); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void waitForPage(PdfReaderActivity a, int page) throws Exception {
		for (int i = 0; i < 500 && a.mDocument.getCurrentPageIndex() != page; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		settle(a);
	}

	@Test
	public void shelfIntentOpensThePdfAtItsFirstPage() throws Exception {
		PdfReaderActivity a = open(readerIntent(pdf("three.pdf", THREE, null, null, null)));
		assertEquals(3, a.mDocument.getDocument().getPageCount());
		assertEquals(1, a.mDocument.getCurrentPageIndex());
		assertTrue(a.mDocument.isPageOpen());
	}

	@Test
	public void viewIntentOnAFileOpensIt() throws Exception {
		File f = pdf("viewed.pdf", new String[] { "a", "b" }, null, null, null);
		PdfReaderActivity a = open(new Intent(Intent.ACTION_VIEW, Uri.fromFile(f)));
		assertEquals(2, a.mDocument.getDocument().getPageCount());
		assertEquals(f.getPath(), a.mFilename);
	}

	@Test
	public void passwordIsAskedForAndAWrongOneAskedAgain() throws Exception {
		PdfReaderActivity a = open(readerIntent(pdf("locked.pdf", THREE, null, null, "secret")));
		assertTrue(a.mPasswdDialog.isShowing());
		assertEquals(a.getString(R.string.prompt_password), a.mPasswdHint);

		enterPassword(a, "guess");
		assertTrue(a.mPasswdDialog.isShowing());
		assertEquals(a.getString(R.string.prompt_wrong_password), a.mPasswdHint);

		enterPassword(a, "secret");
		settle(a);
		assertEquals(3, a.mDocument.getDocument().getPageCount());
		assertTrue(a.mDocument.isPageOpen());
	}

	private static void enterPassword(PdfReaderActivity a, String pw) {
		AlertDialog d = (AlertDialog) a.mPasswdDialog;
		((EditText) d.findViewById(R.id.input_password)).setText(pw);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aFileThatIsNotAPdfShowsAnErrorAndCloses() throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "text.pdf");
		FileOutputStream out = new FileOutputStream(f);
		out.write("just some text".getBytes());
		out.close();
		PdfReaderActivity a = build(readerIntent(f)).setup().get();
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(a.getString(R.string.error_opening_document), ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
	}

	@Test
	public void buttonsAndTheGoToDialogTurnPagesAndAPageOutOfRangeIsRefused() throws Exception {
		PdfReaderActivity a = open(readerIntent(pdf("turn.pdf", THREE, null, null, null)));
		a.mNextButton.performClick();
		waitForPage(a, 2);
		assertEquals(2, a.mDocument.getCurrentPageIndex());
		a.mPrevButton.performClick();
		waitForPage(a, 1);
		assertEquals(1, a.mDocument.getCurrentPageIndex());

		a.showDialog(15);
		((EditText) a.mGotoDialog.findViewById(R.id.pageno_editText)).setText("3");
		a.mGotoDialog.findViewById(R.id.goto_dialog_button_confirm).performClick();
		waitForPage(a, 3);
		assertEquals(3, a.mDocument.getCurrentPageIndex());

		a.showDialog(15);
		((EditText) a.mGotoDialog.findViewById(R.id.pageno_editText)).setText("9");
		a.mGotoDialog.findViewById(R.id.goto_dialog_button_confirm).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(a.getString(R.string.goto_pageno_error), ShadowToast.getTextOfLatestToast());
		assertEquals(3, a.mDocument.getCurrentPageIndex());
	}

	@Test
	public void tapZonesTurnPagesAndTheCentreShowsTheToolbar() throws Exception {
		PdfReaderActivity a = AnnotationTest.open(pdf("zones.pdf", THREE, null, null, null)); // the drawing surface up
		int w = a.mDocument.targetWidth, h = a.mDocument.targetHeight; // a 4 x 4 grid over the screen
		int[][] taps = { { w - 10, h * 3 / 8, 2 }, { w / 2, h - 10, 3 }, { 10, h * 5 / 8, 2 }, { w / 2, 10, 1 } };
		for (int[] t : taps) {
			AnnotationTest.tapPage(a, t[0], t[1]);
			waitForPage(a, t[2]);
			assertEquals(t[2], a.mDocument.getCurrentPageIndex());
		}
		assertFalse(a.mTabLogic.isTopBarShown());
		AnnotationTest.tapPage(a, w / 2, h * 3 / 8);
		assertTrue(a.mTabLogic.isTopBarShown());
		assertEquals(1, a.mDocument.getCurrentPageIndex());
	}

	@Test
	public void draggingThePageSeekBarTurnsToThePageWhereItIsReleased() throws Exception {
		PdfReaderActivity a = open(readerIntent(pdf("seek.pdf", THREE, null, null, null)));
		a.mProgressHandler.sendEmptyMessage(312); // the toolbar with the seek bar shows
		shadowOf(Looper.getMainLooper()).idle();
		SeekBar bar = (SeekBar) a.findViewById(R.id.default_SeekBar);
		long t = SystemClock.uptimeMillis();
		int y = bar.getHeight() / 2;
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getPaddingLeft() + 1, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, bar.getWidth() / 2, y, 0));
		assertEquals(1, a.mDocument.getCurrentPageIndex());
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, bar.getWidth() - 1, y, 0));
		waitForPage(a, 3);
		assertEquals(3, a.mDocument.getCurrentPageIndex());
	}

	@Test
	public void tappingALinkOffersItsTargetInTheGoToDialogAndConfirmingTurnsThere() throws Exception {
		File f = TestPdfs.write(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "link.pdf"), THREE,
				null, null, null, 3);
		PdfReaderActivity a = AnnotationTest.open(f);
		PdfView v = a.mDocument.getCurrentView();
		// a quarter down the page: in its upper half, the link
		AnnotationTest.tapPage(a, a.mDocument.targetWidth / 2, (a.mDocument.targetHeight - v.getViewHeight()) / 2 + v.getViewHeight() / 4);
		assertTrue(a.mGotoDialog.isShowing());
		assertEquals("3", ((EditText) a.mGotoDialog.findViewById(R.id.pageno_editText)).getText().toString());
		a.mGotoDialog.findViewById(R.id.goto_dialog_button_confirm).performClick();
		waitForPage(a, 3);
		assertEquals(3, a.mDocument.getCurrentPageIndex());
	}

	@Test
	public void backTwiceClosesTheDocumentAndTheReader() throws Exception {
		PdfReaderActivity a = open(readerIntent(pdf("exit.pdf", THREE, null, null, null)));
		a.onBackPressed();
		assertFalse(a.isFinishing());
		a.onBackPressed();
		for (int i = 0; i < 500 && !a.isFinishing(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(a.isFinishing());
		assertEquals(0L, PdfDocument.mHandle);
		for (Thread t : Thread.getAllStackTraces().keySet()) // the page and drawing threads have ended
			assertFalse(t.getName(), t instanceof PageRenderThread || t instanceof PdfRenderThread);
	}
}

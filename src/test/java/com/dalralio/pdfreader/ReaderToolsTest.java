package com.dalralio.pdfreader;

import static com.dalralio.pdfreader.PdfReaderActivityTest.pdf;
import static com.dalralio.pdfreader.PdfReaderActivityTest.readerIntent;
import static com.dalralio.pdfreader.PdfReaderActivityTest.settle;
import static com.dalralio.pdfreader.PdfReaderActivityTest.waitForPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalralio.bookmanager.BooksDBProvider;
import com.dalralio.pdfreader.search.SearchListActivity;
import com.dalralio.special.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

// 阅读器的工具: 目录, 书签, 分享截图, 设置, 裁边, 搜索入口
@RunWith(RobolectricTestRunner.class)
public class ReaderToolsTest {
	@After
	public void closeReaders() {
		PdfReaderActivityTest.closeAll();
	}

	private static PdfReaderActivity open(ActivityController<PdfReaderActivity> c) throws Exception {
		PdfReaderActivity a = c.setup().get();
		settle(a);
		return a;
	}

	@Test
	public void contentsButtonListsTheOutlineAndAnEntryJumpsToItsPage() throws Exception {
		File f = pdf("outline.pdf", PdfReaderActivityTest.THREE, new String[] { "Start", "End" }, new int[] { 1, 3 }, null);
		PdfReaderActivity a = open(PdfReaderActivityTest.build(readerIntent(f)));
		a.findViewById(R.id.top_content).performClick();
		ListView list = (ListView) a.findViewById(R.id.treelist);
		for (int i = 0; i < 500 && list.getAdapter().getCount() < 2; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(a.menuScrollLayout.isOpened());
		assertEquals("End", list.getAdapter().getItem(1));
		list.performItemClick(null, 1, 1);
		waitForPage(a, 3);
		assertEquals(3, a.mDocument.getCurrentPageIndex());
	}

	@Test
	public void bookmarkButtonKeepsTheBookmarkInTheShelfDatabase() throws Exception {
		File f = pdf("marked.pdf", PdfReaderActivityTest.THREE, null, null, null);
		ActivityController<PdfReaderActivity> c = PdfReaderActivityTest.build(readerIntent(f));
		PdfReaderActivity a = open(c);
		a.findViewById(R.id.top_bookmark).performClick();
		c.pause();
		Cursor cursor = a.getContentResolver().query(BooksDBProvider.bookmarksUri, new String[] { "bookmarkskey", "markvalue" },
				"bookmarkskey=?", new String[] { f.getPath() }, null);
		assertTrue(cursor.moveToFirst());
		assertTrue(cursor.getString(1).endsWith("*1"));
		cursor.close();
	}

	@Test
	public void contentsPanelListsTheBookmarksToJumpToRenameAndDeleteAndATapBesideClosesIt() throws Exception {
		File f = pdf("bookmarks.pdf", PdfReaderActivityTest.THREE, null, null, null);
		ActivityController<PdfReaderActivity> c = PdfReaderActivityTest.build(readerIntent(f));
		PdfReaderActivity a = open(c);
		a.findViewById(R.id.top_bookmark).performClick();
		a.mNextButton.performClick();
		waitForPage(a, 2);
		a.findViewById(R.id.top_bookmark).performClick();
		a.findViewById(R.id.top_content).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) a.findViewById(R.id.bookmark_list);
		assertEquals(2, list.getChildCount());
		list.performItemClick(list.getChildAt(0), 0, 0); // the page 1 row
		waitForPage(a, 1);
		assertEquals(1, a.mDocument.getCurrentPageIndex());
		assertFalse(a.menuScrollLayout.isOpened());

		a.findViewById(R.id.top_content).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		for (String title : new String[] { "a@b", "Start 1" }) {
			list.getChildAt(0).findViewById(R.id.edit_button).performClick();
			((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(title);
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(a.getString(R.string.bookmark_specialstr), ShadowToast.getTextOfLatestToast());
		list.getChildAt(1).findViewById(R.id.delete_button).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis(); // a tap on the page beside the panel closes it
		View decor = a.getWindow().getDecorView();
		decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, decor.getWidth() - 5, 100, 0));
		decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, decor.getWidth() - 5, 100, 0));
		assertFalse(a.menuScrollLayout.isOpened());
		assertEquals(1, a.mDocument.getCurrentPageIndex());

		a.mReaderView.surfaceDestroyed(null);
		c.pause().stop().destroy();
		PdfReaderActivity again = open(PdfReaderActivityTest.build(readerIntent(f)));
		again.findViewById(R.id.top_content).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		list = (ListView) again.findViewById(R.id.bookmark_list);
		assertEquals(1, list.getChildCount());
		assertEquals("Start 1", ((TextView) list.getChildAt(0).findViewById(R.id.bookmark_page)).getText().toString());
	}

	@Test
	public void sharedPageIsSavedAsAPictureAndMailedAsJpeg() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File f = pdf("shared.pdf", PdfReaderActivityTest.THREE, null, null, null);
		PdfReaderActivity a = open(PdfReaderActivityTest.build(readerIntent(f)));
		// the surface the page view draws on comes up (the host does this on a device)
		a.mReaderView.surfaceCreated(a.mReaderView.getHolder());
		settle(a);
		a.showDialog(13);
		ShadowDialog.getLatestDialog().findViewById(R.id.save_btn).performClick();
		File saved = new File(ReaderUtil.getScreenCacheDir(), "shared-1-E0.jpg");
		for (int i = 0; i < 500 && !saved.exists(); i++)
			Thread.sleep(20);
		assertTrue(saved.exists());

		a.showDialog(13);
		ShadowDialog.getLatestDialog().findViewById(R.id.mail_btn).performClick();
		Intent mail = null;
		for (int i = 0; i < 500 && mail == null; i++) {
			Thread.sleep(20);
			mail = shadowOf(a).getNextStartedActivity();
		}
		assertNotNull(mail);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("image/jpeg", mail.getType());
	}

	@Test
	public void moreTabOpensTheSettingsAndSearchButtonTheSearchList() throws Exception {
		File f = pdf("tabs.pdf", PdfReaderActivityTest.THREE, null, null, null);
		PdfReaderActivity a = open(PdfReaderActivityTest.build(readerIntent(f)));
		a.mProgressHandler.sendEmptyMessage(312); // the centre of the page was tapped: the toolbar shows
		shadowOf(Looper.getMainLooper()).idle();
		a.findViewById(R.id.tab_more).performClick();
		assertEquals(SettingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.top_search).performClick();
		Intent search = shadowOf(a).getNextStartedActivity();
		assertEquals(SearchListActivity.class.getName(), search.getComponent().getClassName());
		assertEquals(3, search.getIntExtra("pageCount", 0));
	}

	@Test
	public void cropTabTurnsAutoCropOnAndTheNoCropButtonOff() throws Exception {
		File f = pdf("crop.pdf", PdfReaderActivityTest.THREE, null, null, null);
		PdfReaderActivity a = open(PdfReaderActivityTest.build(readerIntent(f)));
		a.findViewById(R.id.tab03_auto_corp_button).performClick();
		settle(a);
		assertEquals(1, AppSettings.getSettingInstanse().getCropStatus());
		assertTrue(a.mDocument.isPageOpen());
		a.findViewById(R.id.tab03_orginal_corp_button).performClick();
		settle(a);
		assertEquals(0, AppSettings.getSettingInstanse().getCropStatus());
	}
}

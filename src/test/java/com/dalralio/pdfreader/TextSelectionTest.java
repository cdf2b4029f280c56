package com.dalralio.pdfreader;

import static com.dalralio.pdfreader.PdfReaderActivityTest.pdf;
import static com.dalralio.pdfreader.PdfReaderActivityTest.readerIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalralio.pdfreader.comment.CmtEle;
import com.dalralio.pdfreader.comment.CmtHighLight;
import com.dalralio.pdfreader.search.SearchListActivity;
import com.dalralio.pdfreader.selectpanel.PopupMargin;
import com.dalralio.pdfreader.util.BookmarkManager;
import com.dalralio.special.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

// 选字: 长按页面上的词, 选择弹窗的各项 (复制, 高亮/下划线/删除线, 词典, PDF 内搜索, 书签), 拖动选择光标
@RunWith(RobolectricTestRunner.class)
public class TextSelectionTest {
	// one line at PDF (20, 350), 12 pt: the stand-in gives each glyph 6 units, so "needle" spans x 74..110
	private static final String[] PAGES = { "find the needle here", "two" };

	private PdfReaderActivity open(String name) throws Exception {
		return open(pdf(name, PAGES, null, null, null));
	}

	private PdfReaderActivity open(File f) throws Exception {
		PdfReaderActivity a = PdfReaderActivityTest.build(readerIntent(f)).setup().get();
		AnnotationTest.onSurface(a);
		return a;
	}

	@After
	public void closeReader() {
		PdfReaderActivityTest.closeAll();
	}

	/** where PDF point (x, y) of the 300 x 400 page is on the reader's view */
	private static float[] onView(float x, float y) {
		TextSelectAction s = TextSelectAction.getInstanse();
		float[] off = s.getOffsetXY();
		float z = s.getZoomFactor();
		return new float[] { off[0] + s.getTranX() + x * z, off[1] + s.getTranY() + (400 - y) * z };
	}

	/** a finger on PDF point (x, y), held still for ms, lifted, and the time for a second tap let pass */
	private static void press(PdfReaderActivity a, float x, float y, long ms) {
		float[] p = onView(x, y);
		long t = SystemClock.uptimeMillis();
		a.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		a.onTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, p[0], p[1], 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private static void longPress(PdfReaderActivity a, float x, float y) {
		press(a, x, y, 1000);
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** the selection popup's button with that label, turning to its second half when it is there */
	private static void choose(PdfReaderActivity a, int label) {
		ViewGroup tools = (ViewGroup) popup().getContentView().findViewById(R.id.select_tools);
		for (int round = 0; round < 2; round++) {
			for (int i = 0; i < tools.getChildCount(); i++)
				if (((TextView) tools.getChildAt(i)).getText().toString().equals(a.getString(label))) {
					tools.getChildAt(i).performClick();
					shadowOf(Looper.getMainLooper()).idle();
					return;
				}
			choose(a, R.string.select_button_switch_right);
		}
		throw new AssertionError("no button " + a.getString(label));
	}

	private static CmtEle mark(PdfReaderActivity a, int i) {
		return (CmtEle) a.mComment.getCurCmtPage().eleList().get(i);
	}

	@Test
	public void longPressSelectsTheWordAndCopyPutsItOnTheClipboard() throws Exception {
		PdfReaderActivity a = open("copy.pdf");
		longPress(a, 80, 355);
		assertTrue(popup().isShowing());
		assertTrue(TextSelectAction.getInstanse().isSelectCursorShown());
		choose(a, R.string.select_button_copy);
		ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("needle", clip.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(a.getString(R.string.select_copy_text), ShadowToast.getTextOfLatestToast());
		assertFalse(popup().isShowing());
		assertFalse(TextSelectAction.getInstanse().isSelectCursorShown());
	}

	@Test
	public void highlightIsAMarkOverTheWordKeptWhenTheBookIsOpenedAgain() throws Exception {
		File f = pdf("highlight.pdf", PAGES, null, null, null);
		PdfReaderActivity a = open(f);
		longPress(a, 80, 355);
		choose(a, R.string.select_button_highlight);
		CmtHighLight hl = (CmtHighLight) mark(a, 0);
		assertEquals(CmtEle.TY_TEXT_HIGHLIGHT, hl.type());
		assertEquals(CmtEle.STATE_NEW, hl.getState());
		assertEquals(74, hl.getmRectF().left, 1); // page units, y down from the page's top
		assertEquals(110, hl.getmRectF().right, 1);
		assertEquals(38, hl.getmRectF().top, 1);
		AnnotationTest.exit(a);

		a = open(f);
		assertEquals(CmtEle.TY_TEXT_HIGHLIGHT, mark(a, 0).type());
	}

	@Test
	public void underlineAndStrikeOutAreMarksOfTheirKind() throws Exception {
		PdfReaderActivity a = open("lines.pdf");
		longPress(a, 80, 355);
		choose(a, R.string.select_button_under_line);
		longPress(a, 30, 355);
		choose(a, R.string.select_button_delete_line);
		assertEquals(CmtEle.TY_UNDER_LINE, mark(a, 0).type());
		assertEquals(CmtEle.TY_DELETE_LINE, mark(a, 1).type());
		assertEquals(20, ((CmtHighLight) mark(a, 1)).getmRectF().left, 1); // "find"
	}

	@Test
	public void tappingAHighlightOffersRemoveWhichDeletesIt() throws Exception {
		PdfReaderActivity a = open("remove.pdf");
		longPress(a, 80, 355);
		choose(a, R.string.select_button_highlight);
		press(a, 80, 355, 50);
		choose(a, R.string.select_button_remove);
		assertEquals(CmtEle.STATE_DEL, mark(a, 0).getState());
	}

	@Test
	public void dictionaryLookupSendsTheWordToColorDict() throws Exception {
		PdfReaderActivity a = open("dict.pdf");
		// a device with ColorDict installed
		ComponentName dict = new ComponentName("com.socialnmobile.colordict", "com.socialnmobile.colordict.activity.Main");
		IntentFilter filter = new IntentFilter("colordict.intent.action.SEARCH");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(a.getPackageManager()).addActivityIfNotPresent(dict);
		shadowOf(a.getPackageManager()).addIntentFilterForActivity(dict, filter);
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		longPress(a, 80, 355);
		choose(a, R.string.select_button_translate);
		Intent sent = shadowOf(a).getNextStartedActivity();
		assertEquals("colordict.intent.action.SEARCH", sent.getAction());
		assertEquals("needle", sent.getStringExtra("EXTRA_QUERY"));
	}

	@Test
	public void withoutColorDictTheLookupOffersToInstallIt() throws Exception {
		PdfReaderActivity a = open("nodict.pdf");
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		longPress(a, 80, 355);
		choose(a, R.string.select_button_translate);
		assertTrue(shadowOf(a).getLastShownDialogId() == PdfReaderActivity.DIALOG_INSTALL_COLOR);
	}

	@Test
	public void searchInPdfStartsTheSearchListWithTheWord() throws Exception {
		PdfReaderActivity a = open("search.pdf");
		longPress(a, 80, 355);
		choose(a, R.string.select_button_pdf);
		Intent sent = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(SearchListActivity.class.getName(), sent.getComponent().getClassName());
		assertEquals("needle", sent.getStringExtra("KEY_SEARCH_KEYWORD"));
		assertTrue(sent.getBooleanExtra("startSearchRightNow", false));
	}

	@Test
	public void webSearchOpensTheWordInTheBrowser() throws Exception {
		PdfReaderActivity a = open("web.pdf");
		longPress(a, 80, 355);
		choose(a, R.string.select_button_baidu);
		Intent sent = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sent.getAction());
		assertEquals("needle", sent.getData().getQueryParameter("wd"));
	}

	@Test
	public void bookmarkKeepsThePageUnderTheWord() throws Exception {
		PdfReaderActivity a = open("mark.pdf");
		longPress(a, 80, 355);
		choose(a, R.string.select_button_bookmark);
		assertEquals(a.getString(R.string.select_bookmark_success), ShadowToast.getTextOfLatestToast());
		assertEquals("needle", BookmarkManager.getInstance().findBookmark("1").getAnchor());
	}

	@Test
	public void draggingTheRightCursorExtendsTheSelection() throws Exception {
		PdfReaderActivity a = open("drag.pdf");
		longPress(a, 55, 355); // "the"
		TextSelectAction s = TextSelectAction.getInstanse();
		float[] to = onView(107, 352); // the last "e"
		// the finger holds the cursor from below it, as drawn
		float x0 = s.getSelectCursorPointRight().x + s.getTranX() + (PopupMargin.getEighthDpi() >> 1);
		float y0 = s.getSelectCursorPointRight().y + s.getTranY() + PopupMargin.getQuarterDpi();
		float dx = PopupMargin.getEighthDpi() >> 1, dy = PopupMargin.getQuarterDpi() + (PopupMargin.getTenthDpi() >> 1);
		AnnotationTest.drag(a, x0, y0, to[0] + dx, to[1] + dy);
		choose(a, R.string.select_button_copy);
		ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("the needle", clip.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void aLongPressWhereThereIsNoTextSelectsNothing() throws Exception {
		PdfReaderActivity a = open("blank.pdf");
		longPress(a, 150, 200);
		assertFalse(TextSelectAction.getInstanse().isSelectCursorShown());
		assertTrue(popup() == null || !popup().isShowing());
	}
}

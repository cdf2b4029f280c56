package com.dalralio.pdfreader;

import static com.dalralio.pdfreader.PdfReaderActivityTest.pdf;
import static com.dalralio.pdfreader.PdfReaderActivityTest.readerIntent;
import static com.dalralio.pdfreader.PdfReaderActivityTest.settle;
import static com.dalralio.pdfreader.PdfReaderActivityTest.waitForPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalralio.pdfreader.comment.CmtBeeLine;
import com.dalralio.pdfreader.comment.CmtEle;
import com.dalralio.pdfreader.comment.CmtLines;
import com.dalralio.pdfreader.comment.CmtPage;
import com.dalralio.pdfreader.comment.CmtPopText;
import com.dalralio.pdfreader.comment.CmtText;
import com.dalralio.pdfreader.comment.CommentInfo;
import com.dalralio.pdfreader.contents.TreeNodeData;
import com.dalralio.special.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

// 阅读器的批注页签: 画笔/形状/文字, 撤销重做, 批注列表, 关闭后再打开仍在
@RunWith(RobolectricTestRunner.class)
public class AnnotationTest {
	@After
	public void closeReaders() {
		PdfReaderActivityTest.closeAll();
	}

	/** a device's drawing surface: the render thread draws the page (and calls the annotation layer) on it */
	static final class BitmapSurface implements SurfaceHolder {
		final Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		public Canvas lockCanvas() { return new Canvas(bitmap); }
		public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
		public void unlockCanvasAndPost(Canvas canvas) { }
		public Rect getSurfaceFrame() { return new Rect(0, 0, 480, 800); }
		public Surface getSurface() { return null; }
		public boolean isCreating() { return false; }
		public void addCallback(Callback callback) { }
		public void removeCallback(Callback callback) { }
		public void setType(int type) { }
		public void setFixedSize(int width, int height) { }
		public void setSizeFromLayout() { }
		public void setFormat(int format) { }
		public void setKeepScreenOn(boolean screenOn) { }
	}

	/** the reader as the shelf opens it, with its page on a drawing surface */
	static PdfReaderActivity open(File f) throws Exception {
		PdfReaderActivity a = PdfReaderActivityTest.open(readerIntent(f));
		onSurface(a);
		return a;
	}

	static void onSurface(PdfReaderActivity a) throws Exception {
		settle(a);
		a.mReaderView.surfaceCreated(new BitmapSurface());
		for (int i = 0; i < 250 && a.mComment.getCurCmtPage() == null; i++) {
			if (i % 50 == 49)
				a.mReaderView.onPageLoaded(); // a render request lost while the render thread was busy
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** the annotate tab, then the tool whose control icon is drawableId */
	static void pickTool(PdfReaderActivity a, int drawableId) {
		a.mProgressHandler.sendEmptyMessage(312); // tap in the middle: the toolbar shows
		shadowOf(Looper.getMainLooper()).idle();
		a.findViewById(R.id.tab_annot).performClick();
		ViewGroup bar = (ViewGroup) a.findViewById(R.id.comment_control_listview);
		for (int i = 0; i < bar.getChildCount(); i++) {
			View icon = bar.getChildAt(i).findViewById(R.id.imageview_item);
			if ((Integer) icon.getTag() == drawableId) {
				icon.performClick();
				break;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void drag(PdfReaderActivity a, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		a.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		a.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
		a.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x1, y1, 0));
		a.onTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x1, y1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** types text into the latest text dialog (its edit field, then OK: the button after it) */
	static void answer(String text) {
		EditText edit = first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class);
		edit.setText(text);
		((ViewGroup) edit.getParent()).getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static <T extends View> T first(View v, Class<T> type) {
		if (type.isInstance(v))
			return type.cast(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = first(((ViewGroup) v).getChildAt(i), type);
			if (found != null)
				return found;
		}
		return null;
	}

	/** a finger's single tap on the page, outside the annotate mode */
	static void tapPage(PdfReaderActivity a, float x, float y) {
		long t = SystemClock.uptimeMillis();
		a.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		a.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	static void exit(PdfReaderActivity a) throws Exception {
		for (int i = 0; i < 100 && !a.isFinishing(); i++) {
			if (i % 10 == 0)
				a.onBackPressed(); // the open bars close first, then back twice leaves
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void penStrokeIsDrawnUndoneAndRedoneAndARectangleAdded() throws Exception {
		PdfReaderActivity a = open(pdf("pen.pdf", PdfReaderActivityTest.THREE, null, null, null));
		pickTool(a, R.drawable.comment_layout_control_pen);
		assertEquals(4, a.mTabLogic.getMode());
		drag(a, 50, 60, 150, 160);
		CmtPage page = a.mComment.getCurCmtPage();
		assertEquals(1, ((CmtLines) page.eleList().get(0)).getLines().size());
		a.findViewById(R.id.comment_pen_control_undo).performClick();
		assertTrue(((CmtLines) page.eleList().get(0)).getLines().isEmpty());
		assertTrue(a.mCDV.canReturn());
		a.findViewById(R.id.comment_pen_control_return).performClick();
		assertEquals(1, ((CmtLines) page.eleList().get(0)).getLines().size());
		a.findViewById(R.id.comment_pen_control_confirm).performClick();
		assertEquals(0, a.mTabLogic.getMode());

		pickTool(a, R.drawable.comment_layout_control_rect);
		drag(a, 40, 40, 120, 100);
		CmtEle rect = (CmtEle) page.eleList().get(1);
		assertEquals(CmtEle.TY_RECT, rect.type());
		assertEquals(CmtEle.STATE_NEW, rect.getState());
		assertEquals(0, a.mTabLogic.getMode());
	}

	@Test
	public void colourChosenInTheSettingsDialogIsKeptAndDrawnWithButACancelledOneIsNot() throws Exception {
		PdfReaderActivity a = open(pdf("colour.pdf", PdfReaderActivityTest.THREE, null, null, null));
		pickTool(a, R.drawable.comment_layout_control_pen);
		a.findViewById(R.id.pen_style_control).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		GridView colours = (GridView) d.findViewById(R.id.GrideColor);
		colours.getAdapter().getView(4, null, colours).findViewById(R.id.img).performClick();
		d.findViewById(R.id.cancel).performClick();
		assertEquals(0, a.commentInfors.get(R.drawable.comment_layout_control_pen).getColorIndex());
		a.findViewById(R.id.pen_style_control).performClick();
		d = ShadowDialog.getLatestDialog();
		colours = (GridView) d.findViewById(R.id.GrideColor);
		colours.getAdapter().getView(2, null, colours).findViewById(R.id.img).performClick();
		d.findViewById(R.id.confirm).performClick();
		CommentInfo pen = a.commentInfors.get(R.drawable.comment_layout_control_pen);
		assertEquals(2, pen.getColorIndex());
		drag(a, 50, 60, 150, 160);
		assertEquals(a.mColorId[2] & 0xffffff, ((CmtEle) a.mComment.getCurCmtPage().eleList().get(0)).color() & 0xffffff);
	}

	@Test
	public void annotationsDrawnAreBackWhenTheBookIsOpenedAgainAfterExit() throws Exception {
		File f = pdf("kept.pdf", PdfReaderActivityTest.THREE, null, null, null);
		PdfReaderActivity a = open(f);
		pickTool(a, R.drawable.comment_layout_control_line);
		drag(a, 30, 30, 200, 90);
		exit(a);
		assertTrue(a.isFinishing());
		assertEquals(0L, PdfDocument.mHandle);

		PdfReaderActivity again = open(f);
		CmtPage back = again.mComment.getCurCmtPage();
		assertEquals(1, back.pageNo());
		assertEquals(CmtEle.TY_BEELINE, ((CmtEle) back.eleList().get(0)).type());
	}

	@Test
	public void aReaderDestroyedWithoutExitStillKeepsItsAnnotations() throws Exception {
		File f = pdf("destroyed.pdf", PdfReaderActivityTest.THREE, null, null, null);
		ActivityController<PdfReaderActivity> c = PdfReaderActivityTest.build(readerIntent(f));
		PdfReaderActivity a = c.setup().get();
		onSurface(a);
		pickTool(a, R.drawable.comment_layout_control_circle);
		drag(a, 30, 30, 100, 100);
		a.mReaderView.surfaceDestroyed(null); // as on a device: the surface goes with the window
		c.pause().stop().destroy();
		assertEquals(0L, PdfDocument.mHandle);

		PdfReaderActivity again = open(f);
		assertEquals(CmtEle.TY_CIRCLE, ((CmtEle) again.mComment.getCurCmtPage().eleList().get(0)).type());
	}

	@Test
	public void annotationListGroupsByPageJumpsToAPageAndDeletes() throws Exception {
		PdfReaderActivity a = open(pdf("listed.pdf", PdfReaderActivityTest.THREE, null, null, null));
		pickTool(a, R.drawable.comment_layout_control_rect);
		drag(a, 40, 40, 120, 100);
		a.mNextButton.performClick();
		waitForPage(a, 2);

		a.findViewById(R.id.top_content).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) ((ViewGroup) a.findViewById(R.id.annot_list)).findViewById(R.id.treelist);
		assertEquals(2, list.getAdapter().getCount()); // page 1, its rectangle
		assertEquals(1, ((TreeNodeData) list.getAdapter().getItem(0)).getPage());
		list.performItemClick(null, 1, 1);
		waitForPage(a, 1);
		assertEquals(1, a.mDocument.getCurrentPageIndex());

		list.getAdapter().getView(1, null, list).findViewById(R.id.delete_annot).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(CmtEle.STATE_DEL, ((CmtEle) a.mComment.getCurCmtPage().eleList().get(0)).getState());
	}

	@Test
	public void aReadOnlyFileRefusesTheAnnotateTab() throws Exception {
		File f = pdf("readonly.pdf", PdfReaderActivityTest.THREE, null, null, null);
		f.setReadOnly();
		PdfReaderActivity a = open(f);
		if (f.canWrite()) // root writes read-only files: a book gone from the card cannot be written either
			f.delete();
		a.mProgressHandler.sendEmptyMessage(312);
		shadowOf(Looper.getMainLooper()).idle();
		a.findViewById(R.id.tab_annot).performClick();
		assertEquals(a.getString(R.string.pdf_write_protected),
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
		assertEquals(0, ((ViewGroup) a.findViewById(R.id.comment_control_listview)).getChildCount());
	}

	@Test
	public void textNoteTypedInTheDialogLandsOnThePageAndIsKept() throws Exception {
		File f = pdf("text.pdf", PdfReaderActivityTest.THREE, null, null, null);
		PdfReaderActivity a = open(f);
		pickTool(a, R.drawable.comment_layout_control_text);
		drag(a, 100, 200, 100, 200);
		answer("margin note");
		CmtText text = (CmtText) a.mComment.getCurCmtPage().eleList().get(0);
		assertEquals("margin note", text.string());
		assertEquals(0, a.mTabLogic.getMode());
		exit(a);

		PdfReaderActivity again = open(f);
		assertEquals("margin note", ((CmtText) again.mComment.getCurCmtPage().eleList().get(0)).string());
		exit(again);
	}

	@Test
	public void popupNoteShowsItsTextOnATapAndIsEdited() throws Exception {
		PdfReaderActivity a = open(pdf("popup.pdf", PdfReaderActivityTest.THREE, null, null, null));
		pickTool(a, R.drawable.comment_layout_control_cmt);
		drag(a, 150, 250, 150, 250);
		answer("first");
		CmtPopText note = (CmtPopText) a.mComment.getCurCmtPage().eleList().get(0);
		a.mReaderView.dismissPopups();

		tapPage(a, 155, 255);
		PopupWindow pop = a.mReaderView.popTextPopup;
		assertTrue(pop.isShowing());
		TextView content = (TextView) pop.getContentView().findViewById(R.id.cmt_poptext_content);
		assertEquals("first", content.getText().toString());
		pop.getContentView().findViewById(R.id.cmt_pop_edit_forpoptext).performClick();
		answer("second");
		assertEquals("second", note.string());
		assertEquals("second", content.getText().toString());
		exit(a);
	}

	@Test
	public void arrowIsDrawnFromWhereTheFingerStartsToWhereItStops() throws Exception {
		File f = pdf("arrow.pdf", PdfReaderActivityTest.THREE, null, null, null);
		PdfReaderActivity a = open(f);
		pickTool(a, R.drawable.comment_layout_control_arrow);
		drag(a, 40, 50, 200, 120);
		CmtBeeLine arrow = (CmtBeeLine) a.mComment.getCurCmtPage().eleList().get(0);
		assertEquals(CmtEle.TY_ARROW, arrow.type());
		assertEquals(1, arrow.isArrow());
		exit(a);

		PdfReaderActivity again = open(f);
		assertEquals(CmtEle.TY_ARROW, ((CmtEle) again.mComment.getCurCmtPage().eleList().get(0)).type());
		exit(again);
	}

	@Test
	public void theAnnotationTouchedIsErasedAndTheRemoveToolClearsThePage() throws Exception {
		PdfReaderActivity a = open(pdf("erase.pdf", PdfReaderActivityTest.THREE, null, null, null));
		pickTool(a, R.drawable.comment_layout_control_rect);
		drag(a, 40, 40, 120, 100);
		pickTool(a, R.drawable.comment_layout_control_circle);
		drag(a, 200, 300, 300, 400);
		CmtPage page = a.mComment.getCurCmtPage();
		a.mReaderView.dismissPopups();

		tapPage(a, 40, 70);
		assertTrue(a.mReaderView.cmtPopup.isShowing());
		a.mReaderView.cmtPopup.getContentView().findViewById(R.id.cmt_pop_del).performClick();
		assertEquals(CmtEle.STATE_DEL, ((CmtEle) page.eleList().get(0)).getState());
		assertEquals(CmtEle.STATE_NEW, ((CmtEle) page.eleList().get(1)).getState());

		pickTool(a, R.drawable.comment_layout_control_remove);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(CmtEle.STATE_DEL, ((CmtEle) page.eleList().get(1)).getState());

		pickTool(a, R.drawable.comment_layout_control_pen); // undo after erasing brings nothing back
		assertFalse(a.mCDV.canUnDo());
		a.findViewById(R.id.comment_pen_control_undo).performClick();
		assertEquals(CmtEle.STATE_DEL, ((CmtEle) page.eleList().get(0)).getState());
		assertEquals(CmtEle.STATE_DEL, ((CmtEle) page.eleList().get(1)).getState());
		exit(a);
	}

	@Test
	public void fillSizeAndAlphaChosenInTheSettingsDialogAreUsedNextAndSurviveARestart() throws Exception {
		File f = pdf("settings.pdf", PdfReaderActivityTest.THREE, null, null, null);
		ActivityController<PdfReaderActivity> c = PdfReaderActivityTest.build(readerIntent(f));
		PdfReaderActivity a = c.setup().get();
		onSurface(a);
		pickTool(a, R.drawable.comment_layout_control_rect);
		drag(a, 40, 40, 120, 100);
		a.mReaderView.cmtPopup.getContentView().findViewById(R.id.cmt_pop_style).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.TextView02).performClick(); // fill on
		GridView colours = (GridView) d.findViewById(R.id.GrideColor);
		colours.getAdapter().getView(3, null, colours).findViewById(R.id.img).performClick();
		GridView sizes = (GridView) d.findViewById(R.id.GrideSelection);
		sizes.getAdapter().getView(4, null, sizes).findViewById(R.id.text).performClick();
		((SeekBar) d.findViewById(R.id.seekbar)).setProgress(50);
		d.findViewById(R.id.confirm).performClick();

		CmtEle first = (CmtEle) a.mComment.getCurCmtPage().eleList().get(0);
		assertEquals(a.mFillColorId[3] & 0xffffff, first.getmFillColor() & 0xffffff);
		assertEquals(a.mPenSize[4], first.width(), 0f);
		assertEquals(127, first.color() >>> 24);
		pickTool(a, R.drawable.comment_layout_control_rect);
		drag(a, 200, 300, 300, 400);
		CmtEle next = (CmtEle) a.mComment.getCurCmtPage().eleList().get(1);
		assertEquals(first.getmFillColor(), next.getmFillColor());
		assertEquals(first.width(), next.width(), 0f);
		assertEquals(first.color(), next.color());
		a.mReaderView.surfaceDestroyed(null);
		c.pause().stop().destroy();

		PdfReaderActivity again = open(f);
		CommentInfo rect = again.commentInfors.get(R.drawable.comment_layout_control_rect);
		assertEquals(3, rect.getmFillColorIndex());
		assertEquals(4, rect.getSizeIndex());
		assertEquals(127, rect.getAlpha());
		exit(again);
	}

	@Test
	public void aNoteCannotBeEmptiedAndACancelledTextAddsNothing() throws Exception {
		PdfReaderActivity a = open(pdf("empty.pdf", PdfReaderActivityTest.THREE, null, null, null));
		pickTool(a, R.drawable.comment_layout_control_text);
		drag(a, 100, 200, 100, 200);
		Dialog d = ShadowDialog.getLatestDialog();
		((ViewGroup) first(d.getWindow().getDecorView(), EditText.class).getParent()).getChildAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.mComment.getCurCmtPage().eleList().isEmpty());
		assertEquals(0, a.mTabLogic.getMode());

		pickTool(a, R.drawable.comment_layout_control_text);
		drag(a, 100, 200, 100, 200);
		answer("kept");
		a.mReaderView.cmtPopup.getContentView().findViewById(R.id.cmt_pop_edit).performClick();
		answer("");
		assertEquals(a.getString(R.string.modify_text_null_hint), ShadowToast.getTextOfLatestToast());
		CmtText text = (CmtText) a.mComment.getCurCmtPage().eleList().get(0);
		assertEquals("kept", text.string());
		assertEquals(CmtEle.STATE_NEW, text.getState());

		pickTool(a, R.drawable.comment_layout_control_cmt);
		drag(a, 150, 250, 150, 250);
		answer("pop");
		a.mReaderView.popTextPopup.getContentView().findViewById(R.id.cmt_pop_edit_forpoptext).performClick();
		answer("");
		assertEquals("pop", ((CmtPopText) a.mComment.getCurCmtPage().eleList().get(1)).string());
		exit(a);
	}
}

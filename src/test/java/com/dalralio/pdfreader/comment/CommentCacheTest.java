package com.dalralio.pdfreader.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.graphics.RectF;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dalralio.pdfreader.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

// 批注的 <pdf>.cmt 缓存、撤销和空文字的规则
@RunWith(RobolectricTestRunner.class)
public class CommentCacheTest {
	private static final float[] HW = { 600, 800, 600, 800, 0, 0 };

	@Test
	public void annotationsDrawnInOneReadingComeBackFromTheCache() throws Exception {
		File pdf = File.createTempFile("book", ".pdf");
		Comment c = new Comment();
		c.setPdfName(pdf.getPath());
		c.pageShowed(2, 1.0f, HW, null);
		c.getCurCmtPage().addRect(0xffff0000, 0, 2f, new RectF(10, 10, 60, 60));
		c.getCurCmtPage().addText(0xff0000ff, 15f, new PointF(100, 100), "note");
		c.pageShowed(3, 1.0f, HW, null);
		AppSettings.needSaveAnnotFinally = AppSettings.ANNOT_CASH_SAVE;
		c.docClosed();
		assertTrue(new File(pdf.getPath() + ".cmt").exists());

		Comment again = new Comment();
		again.pushCashtoCmtList(pdf.getPath());
		ArrayList pages = again.commentPages();
		assertEquals(1, pages.size());
		CmtPage page = (CmtPage) pages.get(0);
		assertEquals(2, page.pageNo());
		assertEquals(CmtEle.TY_RECT, ((CmtEle) page.eleList().get(0)).type());
		assertEquals("note", ((CmtText) page.eleList().get(1)).string());
		assertEquals(CmtEle.STATE_NEW, ((CmtEle) page.eleList().get(1)).getState());
	}

	@Test
	public void unchangedBookWritesNoCache() throws Exception {
		File pdf = File.createTempFile("plain", ".pdf");
		Comment c = new Comment();
		c.setPdfName(pdf.getPath());
		AppSettings.needSaveAnnotFinally = AppSettings.ANNOT_CASH_NO_CHANGE;
		c.docClosed();
		assertFalse(new File(pdf.getPath() + ".cmt").exists());
		c.pushCashtoCmtList(pdf.getPath());
		assertTrue(c.commentPages().isEmpty());
	}

	@Test
	public void undoWithNothingToUndoIsRefusedAndRedoRestores() {
		Comment c = new Comment();
		c.pageShowed(0, 1.0f, HW, null);
		CmtPage page = c.getCurCmtPage();
		assertFalse(page.canUnDo());
		page.unDo();
		assertNull(c.curEle());

		page.createCmtLines(0xff000000, 1f);
		ArrayList pts = new ArrayList();
		pts.add(new PointF(1, 1));
		pts.add(new PointF(5, 5));
		page.addLineCmtToLines(0xff000000, 1f, pts);
		assertTrue(page.canUnDo());
		page.unDo();
		assertTrue(page.canReturn());
		page.addUndoEle();
		assertTrue(page.canUnDo());
	}

	@Test
	public void emptyTextNoteIsNotAdded() {
		final ArrayList born = new ArrayList();
		CmtTextPickerDialog dialog = new CmtTextPickerDialog(RuntimeEnvironment.getApplication(),
				new CmtTextPickerDialog.OnTextChangedListener() {
					public void textBorn(String str) { born.add(str); }
					public void textCanceled() { }
					public void textChanged(String str) { born.add(str); }
				});
		dialog.show();
		LinearLayout layout = (LinearLayout) dialog.mEditText.getParent();
		((Button) layout.getChildAt(1)).performClick();
		assertTrue(born.isEmpty());
		assertFalse(dialog.isShowing());
	}
}

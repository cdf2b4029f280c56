package com.dalralio.pdfreader.comment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalralio.pdfreader.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

// 批注的 <pdf>.cmt 缓存: 没有改动的书不写缓存
@RunWith(RobolectricTestRunner.class)
public class CommentCacheTest {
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
}

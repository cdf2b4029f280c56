package com.dalralio.pdfreader;

import static com.dalralio.pdfreader.PdfReaderActivityTest.pdf;
import static com.dalralio.pdfreader.PdfReaderActivityTest.readerIntent;
import static com.dalralio.pdfreader.PdfReaderActivityTest.settle;
import static com.dalralio.pdfreader.PdfReaderActivityTest.waitForPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.dalralio.pdfreader.search.SearchListActivity;
import com.dalralio.special.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// 全文搜索 (SearchListActivity) 和设置界面 (SettingActivity)
@RunWith(RobolectricTestRunner.class)
public class SearchAndSettingsTest {
	@After
	public void closeReaders() {
		PdfReaderActivityTest.closeAll();
	}

	private static SearchListActivity search(PdfReaderActivity reader, String key) throws Exception {
		// what the reader's search button starts, with the "search in PDF" extras of a text selection
		Intent intent = new Intent(reader, SearchListActivity.class);
		intent.putExtra("pageCount", reader.mDocument.getPageCount());
		intent.putExtra("startSearchRightNow", true);
		intent.putExtra("KEY_SEARCH_KEYWORD", key);
		SearchListActivity s = Robolectric.buildActivity(SearchListActivity.class, intent).setup().get();
		ListView list = (ListView) s.findViewById(R.id.searchList);
		for (int i = 0; i < 100 && list.getAdapter().getCount() == 0; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return s;
	}

	@Test
	public void aHitIsListedWithItsPageAndChoosingItTurnsTheReaderThere() throws Exception {
		PdfReaderActivity reader = PdfReaderActivityTest.build(
				readerIntent(pdf("find.pdf", PdfReaderActivityTest.THREE, null, null, null))).setup().get();
		settle(reader);
		SearchListActivity s = search(reader, "needle");
		ListView list = (ListView) s.findViewById(R.id.searchList);
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		assertTrue(s.isFinishing());
		assertEquals(2, shadowOf(s).getResultCode());

		reader.onActivityResult(0, shadowOf(s).getResultCode(), null);
		waitForPage(reader, 2);
		assertEquals(2, reader.mDocument.getCurrentPageIndex());
	}

	@Test
	public void aWordNotInTheBookListsNothing() throws Exception {
		PdfReaderActivity reader = PdfReaderActivityTest.build(
				readerIntent(pdf("nofind.pdf", PdfReaderActivityTest.THREE, null, null, null))).setup().get();
		settle(reader);
		SearchListActivity s = search(reader, "absent");
		assertEquals(0, ((ListView) s.findViewById(R.id.searchList)).getAdapter().getCount());
		assertEquals(View.VISIBLE, s.findViewById(R.id.search_ImageButton).getVisibility());
	}

	@Test
	public void settingsSwitchTurnsThePageFlipAnimationOff() throws Exception {
		PdfReaderActivity reader = PdfReaderActivityTest.build(
				readerIntent(pdf("set.pdf", PdfReaderActivityTest.THREE, null, null, null))).setup().get();
		settle(reader);
		reader.mProgressHandler.sendEmptyMessage(312); // tap in the middle: the toolbar shows
		shadowOf(Looper.getMainLooper()).idle();
		reader.findViewById(R.id.tab_more).performClick();
		boolean before = AppSettings.getSettingInstanse().isFlipPageStatus();
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class, shadowOf(reader).getNextStartedActivity()).setup().get();
		ListView list = (ListView) s.findViewById(R.id.list);
		View row = list.getAdapter().getView(1, null, list);
		row.findViewById(R.id.settings_dialog_image).performClick();
		assertEquals(!before, AppSettings.getSettingInstanse().isFlipPageStatus());
	}
}

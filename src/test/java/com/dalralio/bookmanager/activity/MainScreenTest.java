package com.dalralio.bookmanager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.dalralio.bookmanager.AppSettings2;
import com.dalralio.bookmanager.active.BookDownloadManager;
import com.dalralio.bookmanager.view.GuideView;
import com.dalralio.bookmanager.view.ShelfView;
import com.dalralio.bookmanager.view.viewflow.ViewFlow;
import com.dalralio.special.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The main screen as the app starts it: welcome, guide, shelf, its menu and sort. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private MainActivity start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** What MainActivity.onDestroy does for the shelf model, so later tests start from a fresh one. */
	@After
	public void resetShelfModel() {
		BookDownloadManager.reset();
	}

	@Test
	public void firstStartShowsTheGuideOverTheShelfAndItsLastPageFinishesIt() {
		MainActivity activity = start();
		assertTrue(activity.viewList.getTab(0) instanceof ShelfView);
		View guide = activity.rootView.getChildAt(activity.rootView.getChildCount() - 1);
		assertTrue(guide instanceof GuideView);
		assertNotNull(activity.welcomeView);

		ViewFlow flow = guide.findViewById(R.id.viewflow);
		flow.setSelection(2);
		View startButton = flow.getSelectedView().findViewById(R.id.btn_start);
		assertEquals(View.VISIBLE, startButton.getVisibility());
		startButton.performClick();
		assertNull(activity.welcomeView);
		assertTrue(!GuideView.shouldShowGuide(activity));

		// the second start goes straight to the shelf
		MainActivity again = start();
		assertNull(again.welcomeView);
	}

	@Test
	public void sortChosenFromTheMenuIsSavedForTheShelf() {
		MainActivity activity = start();
		activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		activity.findViewById(R.id.item02_layout).performClick();
		ShelfView shelf = (ShelfView) activity.viewList.getTab(0);
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.sort_item02_layout).performClick();
		int[] config = AppSettings2.getShelfSortConfig(RuntimeEnvironment.getApplication());
		assertEquals(5, config[1]);
		assertEquals(-1, config[0]);
	}

	@Test
	public void listModeIsKeptAcrossStarts() {
		MainActivity activity = start();
		ShelfView shelf = (ShelfView) activity.viewList.getTab(0);
		activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		activity.findViewById(R.id.item03_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, shelf.getShelfAdapter().getMode());
		new ShelfSaveClickListener(activity).onClick(null, 0);

		MainActivity again = start();
		assertEquals(2, ((ShelfView) again.viewList.getTab(0)).getShelfAdapter().getMode());
	}
}

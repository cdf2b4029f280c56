package com.dalralio.bookmanager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalralio.bookmanager.AppSettings2;
import com.dalralio.bookmanager.active.BookDownloadManager;
import com.dalralio.bookmanager.category.Category;
import com.dalralio.bookmanager.category.CategoryManager;
import com.dalralio.bookmanager.view.ShelfView;
import com.dalralio.special.R;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Parked: a locked category asks for its password at a later start (the second start hangs the looper in the full suite). */
@RunWith(RobolectricTestRunner.class)
public class CategoryUnlockTest {

	private MainActivity activity;
	private ListView list;

	private void start() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		list = ((ShelfView) activity.viewList.getTab(0)).getClassificationListView();
	}

	private Dialog clickCategory(int type, String name) {
		ArrayList visible = CategoryManager.getInstance(activity).getVisibleCategories();
		for (int i = 0; i < visible.size(); i++) {
			Category c = (Category) visible.get(i);
			if (c.getType() == type && (name == null || name.equals(c.getName()))) {
				list.performItemClick(null, i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return ShadowDialog.getLatestDialog();
			}
		}
		throw new AssertionError("no category " + name);
	}

	/** The shelf model and the category singleton outlive an activity; each test has its own application. */
	@After
	public void reset() {
		BookDownloadManager.reset();
		ReflectionHelpers.setStaticField(CategoryManager.class, "instance", null);
	}

	private static void type(Dialog d, int id, String text) {
		((EditText) d.findViewById(id)).setText(text);
	}

	@Test
	public void aLockedCategoryAsksForItsPasswordAtALaterStart() {
		start();
		CategoryManager.getInstance(activity).addCategory("Novels");
		CategoryManager.getInstance(activity).setCategoryPassword(new Category("Novels", 0), "1234");
		start();
		Dialog unlock = clickCategory(Category.USER_CATEGORY, "Novels");
		type(unlock, R.id.encrypt_first_pwd, "0000");
		unlock.findViewById(R.id.btn_positive).performClick();
		assertEquals(activity.getString(R.string.password_error_tip), ((TextView) unlock.findViewById(R.id.encrypt_tip_info)).getText().toString());
		type(unlock, R.id.encrypt_first_pwd, "1234");
		unlock.findViewById(R.id.btn_positive).performClick();
		assertTrue(CategoryManager.getInstance(activity).getCurrentCategory().isSelected());
	}
}

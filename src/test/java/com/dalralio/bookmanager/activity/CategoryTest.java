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

/** Categories from the main screen's category list: create, encrypt, unlock, and their error paths. */
@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

	private MainActivity activity;
	private ListView list;

	private void start() {
		ReflectionHelpers.setStaticField(CategoryManager.class, "instance", null); // a new process: none yet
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
	public void createAnEncryptedCategory() {
		start();
		Dialog create = clickCategory(Category.ADDCATEGORY, null);
		View ok = create.findViewById(R.id.btn_positive);
		assertFalse("an empty name cannot be saved", ok.isEnabled());
		type(create, R.id.categorynameinputtext, "Novels");
		((android.widget.CheckBox) create.findViewById(R.id.encryptcheckbox)).setChecked(true);
		ok.performClick();
		assertTrue(CategoryManager.getInstance(activity).hasCategory("Novels"));

		Dialog encrypt = ShadowDialog.getLatestDialog();
		type(encrypt, R.id.encrypt_first_pwd, "1234");
		type(encrypt, R.id.encrypt_confirm_pwd, "9999");
		encrypt.findViewById(R.id.btn_positive).performClick();
		assertEquals(activity.getString(R.string.password_not_same), ((TextView) encrypt.findViewById(R.id.encrypt_tip_info)).getText().toString());
		type(encrypt, R.id.encrypt_confirm_pwd, "1234");
		encrypt.findViewById(R.id.btn_positive).performClick();
		assertTrue(AppSettings2.getCategoryPassword(activity, "Novels").length() > 0);
	}

	@Test
	public void aCategoryIsRenamedAndDeletedFromItsMenuButNeverToANameThatExists() {
		start();
		CategoryManager manager = CategoryManager.getInstance(activity);
		manager.addCategory("Comics");
		manager.addCategory("Papers");
		shadowOf(Looper.getMainLooper()).idle();
		Dialog create = clickCategory(Category.ADDCATEGORY, null);
		type(create, R.id.categorynameinputtext, "Comics");
		create.findViewById(R.id.btn_positive).performClick();
		assertEquals(activity.getString(R.string.ategory_add_exist, "Comics"), ShadowToast.getTextOfLatestToast());

		// the category's own menu: a rename to a name that exists is refused, another is taken
		Dialog rename = categoryMenu("Papers", R.id.category_rename);
		type(rename, R.id.addcategorytext, "Comics");
		rename.findViewById(R.id.btn_positive).performClick();
		assertEquals(activity.getString(R.string.ategory_add_exist, "Comics"), ShadowToast.getTextOfLatestToast());
		assertTrue(manager.hasCategory("Papers"));
		rename = categoryMenu("Papers", R.id.category_rename);
		type(rename, R.id.addcategorytext, "Essays");
		rename.findViewById(R.id.btn_positive).performClick();
		assertTrue(manager.hasCategory("Essays"));
		assertFalse(manager.hasCategory("Papers"));

		categoryMenu("Essays", R.id.category_delete).findViewById(R.id.btn_positive).performClick();
		assertFalse(manager.hasCategory("Essays"));
		assertTrue(manager.hasCategory("Comics"));
	}

	/** Opens the menu of the category named name from its manager button and picks entry. */
	private Dialog categoryMenu(String name, int entry) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (name.equals(((TextView) row.findViewById(R.id.category_name)).getText().toString())) {
				row.findViewById(R.id.category_manager).performClick();
				ShadowDialog.getLatestDialog().findViewById(entry).performClick();
				shadowOf(Looper.getMainLooper()).idle();
				return ShadowDialog.getLatestDialog();
			}
		}
		throw new AssertionError("no category " + name);
	}

	/** A locked category the app starts in asks for its password; only the right one opens it. */
	@Test
	public void aLockedCategoryOpensWithItsPasswordOnly() throws Exception {
		start();
		CategoryManager.getInstance(activity).addCategory("Secret");
		shadowOf(Looper.getMainLooper()).idle();
		clickCategory(Category.USER_CATEGORY, "Secret");
		CategoryManager.getInstance(activity).setCategoryPassword(new Category("Secret", 0), "1234");
		// a later start: the app's process ends with its activity, so the singletons start afresh
		reset();
		start();
		ShelfJobsTest.settle();
		Dialog unlock = ShadowDialog.getLatestDialog();
		assertTrue(unlock.isShowing());
		Category secret = CategoryManager.getInstance(activity).getCurrentCategory();
		assertEquals("Secret", secret.getName());

		type(unlock, R.id.encrypt_first_pwd, "9999");
		unlock.findViewById(R.id.btn_positive).performClick();
		assertEquals(activity.getString(R.string.password_error_tip), ((TextView) unlock.findViewById(R.id.encrypt_tip_info)).getText().toString());
		assertFalse(secret.isSelected());
		type(unlock, R.id.encrypt_first_pwd, "1234");
		unlock.findViewById(R.id.btn_positive).performClick();
		assertFalse(unlock.isShowing());
		assertTrue(secret.isSelected());
	}
}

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
	public void aNameThatExistsIsNeitherCreatedTwiceNorTakenByARename() {
		start();
		CategoryManager manager = CategoryManager.getInstance(activity);
		manager.addCategory("Comics");
		manager.addCategory("Papers");
		shadowOf(Looper.getMainLooper()).idle();
		Dialog create = clickCategory(Category.ADDCATEGORY, null);
		type(create, R.id.categorynameinputtext, "Comics");
		create.findViewById(R.id.btn_positive).performClick();
		assertEquals(activity.getString(R.string.ategory_add_exist, "Comics"), ShadowToast.getTextOfLatestToast());

		Category papers = null;
		for (Object c : manager.getVisibleCategories()) if ("Papers".equals(((Category) c).getName())) papers = (Category) c;
		assertFalse(manager.renameCategory(papers, "Comics"));
		assertTrue(manager.hasCategory("Papers"));
	}
}

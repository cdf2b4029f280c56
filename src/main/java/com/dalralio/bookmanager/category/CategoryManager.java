/*
 * Holds the user's book categories and the one currently selected. reload loads the saved list
 * from AppSettings2 and drops or aliases built-in names. rebuildVisibleCategories then copies the
 * list into visibleCategories, adds three fixed entries for uncategorized books, the net disk and
 * adding a category, and sorts everything by sortOrder. Add, rename and remove change the list,
 * move the affected books and download-queue items, rebuild the visible list and save. The
 * selected category's type and name persist in the LastCategory preferences, so reload must run
 * before visibleCategories or the current category are read.
 */
package com.dalralio.bookmanager.category;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalralio.bookmanager.AppSettings2;
import com.dalralio.bookmanager.Logger;
import com.dalralio.bookmanager.active.ActiveCodec;
import com.dalralio.bookmanager.active.ActiveEvent;
import com.dalralio.bookmanager.active.ActiveStateHolder;
import com.dalralio.bookmanager.active.BookDownloadManager;
import com.dalralio.bookmanager.active.MountManager;
import com.dalralio.bookmanager.shelf.BookItem;
import com.dalralio.special.R;

import java.util.ArrayList;
import java.util.Collections;

public final class CategoryManager
{
	/**
	 * Created on the first getInstance call. Later calls ignore their context and reuse the first
	 * one.
	 */
	private static CategoryManager instance = null;

	private ArrayList categories;
	private ArrayList visibleCategories;

	private BookDownloadManager downloadManager;
	private MountManager mountManager;
	private String[] builtinNames;

	private Context context;

	private Category currentCategory;

	private CategoryManager (Context context)
	{
		this.context = context;
		this.downloadManager = BookDownloadManager.getInstance ();
		this.mountManager = MountManager.getExistingInstance ();
		this.categories = new ArrayList ();
		this.visibleCategories = new ArrayList ();
		// All ten built-in names. renameCategory drops the alias of a category that is renamed
		// away from any of them.
		this.builtinNames = new String[] { context.getString (R.string.smarq1), context.getString (R.string.smarq2), context.getString (R.string.smarq1_1),
				context.getString (R.string.smarq2_1), context.getString (R.string.smarq3), context.getString (R.string.smarq4), context.getString (R.string.smarq5),
				context.getString (R.string.smarq6), context.getString (R.string.smarq7), context.getString (R.string.smarq8) };
	}

	public static CategoryManager getInstance (Context context)
	{
		if (instance == null) instance = new CategoryManager (context);
		return instance;
	}

	private void saveCategories (String removeCategory, String renameFrom)
	{
		// Sorting first hands storage the list in sortOrder. The removed or old name, or null, is
		// passed along with it.
		Collections.sort (categories);
		AppSettings2.saveCategoryList (context, categories, removeCategory, renameFrom);
	}

	private void saveLastCategory (Category category)
	{
		// A null category saves nothing, so the previous choice is kept. Type and name are both
		// written so that loadLastCategory can match user categories by name and the fixed entries
		// by type.
		if (category != null)
		{
			String lastCategoryFile = "LastCategory";
			int lastCategoryType = 0;
			String lastCategoryType_s = "LastCategoryType";
			String lastCategoryName = "LastCategoryName";

			SharedPreferences sp = context.getSharedPreferences (lastCategoryFile, Context.MODE_PRIVATE);
			SharedPreferences.Editor et = sp.edit ();

			lastCategoryType = category.getType ();
			et.putInt (lastCategoryType_s, lastCategoryType);
			et.putString (lastCategoryName, category.getName ());
			et.commit ();
		}
	}

	private void rebuildVisibleCategories ()
	{
		this.visibleCategories.clear ();
		this.visibleCategories.addAll (categories);
		// These sort orders put this entry first and the net disk and add entries last around user
		// categories whose orders lie in between. For example, a user order of 5000 sorts after
		// Long.MIN_VALUE + 3 and before Long.MAX_VALUE - 2.
		Category nocategory = new Category (null, Long.MIN_VALUE + 3L);
		nocategory.setType (Category.NOCATEGORY);
		nocategory.setAlias (context.getString (R.string.noclassification));
		visibleCategories.add (nocategory);
		Category netdiskCategory = new Category (context.getString (R.string.netdisk), Long.MAX_VALUE - 2);
		netdiskCategory.setType (Category.NETDISK);
		visibleCategories.add (netdiskCategory);
		Category addcategory = new Category (context.getString (R.string.buildnewclassification), Long.MAX_VALUE - 1);
		addcategory.setType (Category.ADDCATEGORY);
		visibleCategories.add (addcategory);
		Collections.sort (visibleCategories);
		// This only fills a missing selection. With three fixed entries the list is never empty,
		// so get(0) is always valid.
		if (currentCategory == null)
		{
			currentCategory = loadLastCategory ();
			if (currentCategory == null)
			{
				currentCategory = (Category) visibleCategories.get (0);
			}
		}
	}

	private Category loadLastCategory ()
	{
		String lastCategoryFile = "LastCategory";
		int lastCategoryType = 0;
		String lastCategoryType_s = "LastCategoryType";
		String lastCategoryName = "LastCategoryName";

		SharedPreferences sp = context.getSharedPreferences (lastCategoryFile, Context.MODE_PRIVATE);
		// With nothing saved, the type defaults to NOCATEGORY, so the first run selects the
		// uncategorized entry.
		lastCategoryType = sp.getInt (lastCategoryType_s, Category.NOCATEGORY);
		// User categories are found by their saved name and every other kind by type alone. Null
		// comes back when nothing matches, for example after the saved category was removed.
		if (lastCategoryType == Category.USER_CATEGORY)
		{
			lastCategoryName = sp.getString (lastCategoryName, null);
			if (lastCategoryName != null)
			{
				for (Category category : (ArrayList<Category>) visibleCategories)
				{
					if (lastCategoryName.equals (category.getName ())) return category;
				}
			}
		}
		else
		{
			for (Category category : (ArrayList<Category>) visibleCategories)
			{
				if (category.getType () == lastCategoryType) return category;
			}
		}
		return null;
	}

	public void reload ()
	{
		categories.clear ();
		final ArrayList l = AppSettings2.loadCategoryList (context);
		categories.addAll (l);
		// The loop runs over the loaded list, not over categories, so removing from categories
		// inside the loop is allowed. Every loaded category becomes USER_CATEGORY.
		for (Category category : (ArrayList<Category>) l)
		{
			category.setType (Category.USER_CATEGORY);
			String name = category.getName ();
			String tag = "Add category : " + name + " " + category.getSortOrder ();
			Logger.debug ();
			// The first four built-in names are dropped from memory and from storage each time
			// they are found.
			if (name.equals (context.getString (R.string.smarq1)) || name.equals (context.getString (R.string.smarq2)) || name.equals (context.getString (R.string.smarq1_1))
					|| name.equals (context.getString (R.string.smarq2_1)))
			{
				categories.remove (category);
				saveCategories (name, null);
				continue;
			}
			// The remaining six built-in names get a display alias in pairs: magazines, books and
			// docs.
			if (name.equals (context.getString (R.string.smarq3)) || name.equals (context.getString (R.string.smarq4)))
			{
				category.setAlias (context.getString (R.string.magazines));
			}
			else if (name.equals (context.getString (R.string.smarq5)) || name.equals (context.getString (R.string.smarq6)))
			{
				category.setAlias (context.getString (R.string.books));
			}
			else if (name.equals (context.getString (R.string.smarq7)) || name.equals (context.getString (R.string.smarq8)))
			{
				category.setAlias (context.getString (R.string.docs));
			}
		}
		// 把上面过滤后的list，加入到visble里面
		rebuildVisibleCategories ();
		// 返回上一次的分类,如果没有获取到则默认显示第一个分类.
		currentCategory = loadLastCategory ();
		if (currentCategory == null)
		{
			currentCategory = (Category) visibleCategories.get (0);
		}
	}

	public void setCategoryListExpanded (boolean expanded)
	{
		String preferenName = "LastCategory";
		SharedPreferences sp = context.getSharedPreferences (preferenName, Context.MODE_PRIVATE);
		SharedPreferences.Editor et = sp.edit ();
		// The flag shares the LastCategory file with the selection. isCategoryListExpanded reads
		// it back and defaults to false.
		et.putBoolean ("CategoryListToggle", expanded);
		et.commit ();
	}

	public boolean isCurrent (Category category)
	{
		// This needs a current category, which reload sets. Comparison follows Category.equals, so
		// a same-named copy counts as current.
		return currentCategory.equals (category);
	}

	public boolean renameCategory (Category category, String newName)
	{
		// The new name is trimmed and has newlines removed, then it is checked only against user
		// categories. A clash returns false and changes nothing.
		newName = newName.trim ().replaceAll ("\n", "");
		boolean result = !hasCategory (newName);
		if (result)
		{
			String oldName = category.getName ();
			ActiveStateHolder state = new ActiveStateHolder ();
			// Books are looked up under the old name before anything is renamed, because the
			// lookup is by category name.
			ArrayList books = mountManager.findCoverObjectsByCategory (oldName, null, context, state);

			// 修改永久排序
			if (books != null && books.size () > 0)
			{
				BookItem item = (BookItem) books.get (0);
				// The custom sort is moved once, through the first book, not once per book.
				item.updateCustomizeSort (oldName, newName);
			}

			// 更新该分类下的书
			for (BookItem item : (ArrayList<BookItem>) books)
			{
				item.setCustomName (newName);
			}
			// 更新正在下载队列,仅更新重命名的分类
			ArrayList l = downloadManager.getDowningItems ();
			// Only queued downloads filed under the old name are changed, and each change is also
			// saved.
			for (BookItem i : (ArrayList<BookItem>) l)
			{
				if (i.hasCustomName ())
				{
					if (i.getCustomName ().equals (oldName))
					{
						i.setCustomName (newName);
						i.saveCustomName (newName);
					}
				}
			}
			String[] names = builtinNames;
			int count = names.length;
			for (int index = 0; index < count; index++)
			{
				String s = names[index];
				// A category that leaves a built-in name loses the alias set for that name.
				if (s.equals (oldName))
				{
					category.setAlias (null);
					break;
				}
			}
			category.setName (newName);
			saveCategories (oldName, newName);
			// Saving the selection again keeps the stored name in step when the renamed category
			// is the current one.
			saveLastCategory (currentCategory);
		}
		return result;
	}

	public boolean hasCategory (String name)
	{
		// name must be non-null. Only user categories are searched, so the names of the fixed
		// entries are never reported as taken.
		name = name.trim ().replaceAll ("\n", "");
		for (Category category : (ArrayList<Category>) categories)
		{
			if (name.equals (category.getName ())) return true;
		}
		return false;
	}

	public ArrayList getVisibleCategories ()
	{
		// This is the live list, not a copy, and it changes on each rebuild.
		return visibleCategories;
	}

	public void setCurrentCategory (Category category)
	{
		currentCategory = category;
		saveLastCategory (currentCategory);
	}

	public void setCategoryPassword (Category category, String password)
	{
		// The password is stored encoded under the category name. unlockCategory and
		// clearCategoryPassword compare against the same encoding.
		String securityPasswd = ActiveCodec.encode (password);
		AppSettings2.setCategoryPassword (context, category.getName (), securityPasswd);
	}

	public boolean addCategory (String name)
	{
		String category = name.trim ().replaceAll ("\n", "");
		boolean result = !hasCategory (category);
		if (result)
		{
			// Using the creation time as the sort order places a new category after those created
			// earlier in the same way.
			Category c = new Category (category, System.currentTimeMillis ());
			c.setType (Category.USER_CATEGORY);
			categories.add (c);
			rebuildVisibleCategories ();
			// The list is rebuilt and listeners are told before the change is saved.
			downloadManager.notifyEvent (ActiveEvent.NewCategory);
			saveCategories (null, null);
		}
		return result;
	}

	public Category getFirstCategory ()
	{
		return visibleCategories.size () > 0 ? (Category) visibleCategories.get (0) : null;
	}

	public boolean removeCategory (Category category)
	{
		// Removal uses Category.equals, so an entry with the same name is removed. False means
		// nothing was found and nothing else happens.
		boolean result = categories.remove (category);
		if (result)
		{
			String oldName = category.getName ();
			ActiveStateHolder state = new ActiveStateHolder ();
			ArrayList books = mountManager.findCoverObjectsByCategory (oldName, null, context, state);

			// 删除永久排序
			if (books != null && books.size () > 0)
			{
				books.get (0);
				// The custom sort for the removed name is reset once, through the static method.
				BookItem.resetCustomizeSort (oldName);
			}

			// 更新该分类下的书
			for (BookItem item : (ArrayList<BookItem>) books)
			{
				// Books of the removed category become uncategorized and are unlocked.
				item.setCustomName (null);
				item.setLocked (false);
			}
			// 更新正在下载队列
			ArrayList l = downloadManager.getDowningItems ();
			for (BookItem i : (ArrayList<BookItem>) l)
			{
				if (i.hasCustomName ())
				{
					if (i.getCustomName ().equals (oldName))
					{
						i.setCustomName (null);
						i.clearCustomName ();
					}
				}
			}
			rebuildVisibleCategories ();
			downloadManager.notifyEvent (ActiveEvent.DeleteCategory);
			saveCategories (oldName, null);
		}
		return result;
	}

	public boolean clearCategoryPassword (Category category, String s)
	{
		String password = AppSettings2.getCategoryPassword (context, category.getName ());
		// The encoded input is matched against the stored value. On success the password becomes
		// empty and the category is marked not selected.
		boolean result = password.equals (ActiveCodec.encode (s.toString ()));
		if (result)
		{
			AppSettings2.setCategoryPassword (context, category.getName (), "");
			category.setSelected (false);
		}
		return result;
	}

	public int getCurrentIndex ()
	{
		// Returns -1 when nothing is selected. Matching follows Category.equals, and an empty
		// visible list also gives -1.
		int result = -1;
		if (currentCategory != null)
		{
			Category category = currentCategory;
			// 没有找到时停在最后一个分类上
			int index = -1;
			for (Category c : (ArrayList<Category>) visibleCategories)
			{
				++index;
				if (c.equals (category))
				{
					break;
				}
			}
			result = index;
		}
		return result;
	}

	public boolean unlockCategory (Category category, String passwd)
	{
		String password = AppSettings2.getCategoryPassword (context, category.getName ());
		// A correct password marks the category selected, which clearCategoryPassword later
		// resets.
		boolean result = password.equals (ActiveCodec.encode (passwd));
		if (result)
		{
			category.setSelected (true);
		}
		return result;
	}

	public Category getCurrentCategory ()
	{
		return currentCategory;
	}

	public boolean isCategoryListExpanded ()
	{
		String lastCategoryFile = "LastCategory";
		SharedPreferences sp = context.getSharedPreferences (lastCategoryFile, Context.MODE_PRIVATE);
		boolean result = sp.getBoolean ("CategoryListToggle", false);
		return result;
	}
}

/*
 * Keeps the open book's bookmarks as an in-memory list of LinkDestination entries, mirrored to
 * content-provider rows keyed by the book. loadBookmarks replaces the list from storage; add,
 * rename and remove edit it; saveBookmarks rewrites the stored rows. Loading and every edit notify
 * the registered BookmarkListeners on the calling thread. The shared instance comes from
 * getInstance. setContext must be called before loading, saving or refusing a name, because those
 * steps use the context. release empties and drops the shared instance, so the next getInstance
 * starts fresh.
 */
package com.dalralio.pdfreader.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.widget.Toast;

import com.dalralio.bookmanager.BooksDBProvider;
import com.dalralio.pdfreader.contents.LinkDestination;
import com.dalralio.special.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class BookmarkManager 
{
	private static BookmarkManager instance;
	private Context context;
	private List bookmarks;
	private List listeners;

	public BookmarkManager()
	{
		this.bookmarks = null;
		this.bookmarks = new ArrayList();
		this.listeners = new ArrayList();
	}

	public static synchronized BookmarkManager getInstance() 
	{
		if (instance == null) 
		{
			instance = new BookmarkManager();
		}
		return instance;
	}
	public static void release()
	{
		if(instance!=null)
		{
			instance.bookmarks.clear();
			instance.bookmarks = null;
			instance.listeners.clear();
			instance.listeners = null;
			instance.context = null;
			instance = null;
		}
	}

	private void deleteBookmark(String bookPath) 
	{
		if(this.context!=null)
		{
			// This is a no-op until setContext has been called.
			context.getContentResolver()
			.delete(BooksDBProvider.bookmarksUri,"bookmarkskey=?",new String[]{ String.valueOf(bookPath) });
		}
	}


	private void notifyBookmarkChanged() 
	{
		if (this.listeners != null) 
		{
			Iterator iterator = this.listeners.iterator();
			while (iterator.hasNext()) 
			{
				BookmarkListener listener = (BookmarkListener) iterator.next();
				listener.OnBookmarkChanged();
			}
		}
	}

	/**
	 * index must be in [0, getCount()); otherwise the list throws.
	 */
	public final LinkDestination getBookmark(int index) 
	{
		return (LinkDestination)this.bookmarks.get(index);
	}

	public final void setContext(Context context) 
	{
		this.context = context;
	}

	public final synchronized void addListener(BookmarkListener bookmarkListener) 
	{
		this.listeners.add(bookmarkListener);
	}

	/**
	 * Matches on label and removes every entry with that label, not just the first.
	 */
	public final void removeBookmark(LinkDestination linkDestination) 
	{
		Iterator iterator =bookmarks.iterator();
		while (iterator.hasNext()) 
		{
			LinkDestination dest =(LinkDestination)iterator.next();
			if(linkDestination.getLabel().equals(dest.getLabel()))
			{
				iterator.remove();
			}
		}
		this.notifyBookmarkChanged();
	}

	public final void renameBookmark(LinkDestination marker, String renamedTitle) 
	{
		if (marker != null && renamedTitle != null) 
		{
			// Titles are cut to 30 characters. The title is stored through setAnchor, the same
			// field that addBookmark's injected path fills from destName.
			if (renamedTitle.length() > 30) 
			{
				renamedTitle = renamedTitle.substring(0, 30);
			}
			Iterator iterator =this.bookmarks.iterator();
			while (iterator.hasNext()) 
			{
				LinkDestination dest =(LinkDestination)iterator.next();
				if(marker.getLabel().equals(dest.getLabel()))
				{
					dest.setAnchor(renamedTitle);
				}
			}
			this.notifyBookmarkChanged();
		}
	}

	public final void loadBookmarks(String bookPath) 
	{
		// Clearing first means a missing provider URI or a failed query leaves an empty list;
		// listeners are notified in every case.
		this.bookmarks.clear();
		if(BooksDBProvider.bookmarksUri!=null)
		{
			Cursor cursor=null;
			try 
			{
				cursor=context.getContentResolver().query(BooksDBProvider.bookmarksUri, new String[]{"bookmarkskey","markvalue"}, "bookmarkskey=?", new String[]{bookPath}, null);
				while (cursor!=null && cursor.moveToNext()) 
				{
					String markline = cursor.getString(1);
					// Stored format: "...@name#anchor*string"
					if (markline != null && !markline.equals("") && markline.contains("@")) 
					{
						// The first occurrence of each separator delimits the fields. Example:
						// "k@Intro#12*p3" gives name "Intro", anchor "12" and string "p3". A row
						// lacking '#' or '*' makes substring throw, and the catch ends the loop,
						// so later rows are not loaded.
						String destName = markline.substring(markline.indexOf("@") + 1, markline.indexOf("#"));
						String destAnchor = markline.substring(markline.indexOf("#") + 1, markline.indexOf("*"));
						String destString = markline.substring(markline.indexOf("*") + 1, markline.length());
						LinkDestination bookmarker = new LinkDestination(destName, destAnchor, destString);
						this.bookmarks.add(bookmarker);
						bookmarker.toString();
					}
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			finally
			{
				try
				{
					if(cursor!=null)cursor.close();
				}
				catch(Exception ex)
				{
				}
			}
		}
		
		this.notifyBookmarkChanged();
	}

	public final boolean addBookmark(String destName, String destAnchor, String destString, boolean injected) 
	{
		if (destName != null) 
		{
			// Names over 50 characters are cut. Names containing a separator are refused with a
			// toast, because loadBookmarks splits stored lines on these characters.
			if (destName.length() > 50) 
			{
				destName = destName.substring(0, 50);
			}
			if (destName.contains("@") || destName.contains("#") || destName.contains("*")) 
			{
				Toast.makeText(this.context, this.context.getString(R.string.bookmark_specialstr), Toast.LENGTH_SHORT).show();
				return false;
			}
			// Entries are keyed by label, which holds destString; a null destString is looked up
			// as "null". An existing entry is overwritten only when injected is true, yet the call
			// still notifies and returns true.
			LinkDestination bookmark = findBookmark(String.valueOf(destString));
			if (bookmark == null)
			{
				bookmark = new LinkDestination(destName, destAnchor, destString);
				this.bookmarks.add(bookmark);
			} 
			else if(injected)
			{
				bookmark.setAnchor(destName);
				bookmark.setTarget(destAnchor);
				bookmark.setLabel(destString);
			}
			this.notifyBookmarkChanged();
			return true;
		}
		return false;
	}

	public final LinkDestination findBookmark(String key) 
	{
		// Returns the first entry whose label equals key, or null for a null key or an empty list.
		if (this.bookmarks != null && !this.bookmarks.isEmpty() && key != null) 
		{
			Iterator iterator = this.bookmarks.iterator();
			while (iterator.hasNext())
			{
				LinkDestination bookmark = (LinkDestination) iterator.next();
				if (key.equals(bookmark.getLabel()))
				{
					return bookmark;
				}
			}

		}
		return null;
	}

	public final int getCount() 
	{
		if (this.bookmarks == null) 
		{
			return 0;
		}
		return this.bookmarks.size();
	}

	public final void saveBookmarks(String bookId) 
	{
		if(bookId==null) return;
		// An empty list only deletes the stored rows for bookId. Otherwise the rows are deleted
		// and then rewritten with one insert per bookmark, reusing one ContentValues whose puts
		// overwrite the previous row's values.
		if (this.bookmarks != null && this.bookmarks.isEmpty()) 
		{
			deleteBookmark(bookId);
			return;
		}
		
		deleteBookmark(bookId);
		ContentValues values=new ContentValues();
		for (Iterator iterator = this.bookmarks.iterator(); iterator.hasNext();) 
		{
			LinkDestination linkDestination  = (LinkDestination) iterator.next();
			values.put("bookpath", bookId);
			values.put("bookmarkskey",linkDestination.toString());
			context.getContentResolver().insert(BooksDBProvider.bookmarksUri, values);
		}
	}
	public final void clearBookmarks()
	{
		if(bookmarks!=null)
		{
			bookmarks.clear();
		}
	}
}

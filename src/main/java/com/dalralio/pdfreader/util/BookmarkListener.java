/*
 * BookmarkManager calls this after its bookmark list is loaded or edited.
 */
package com.dalralio.pdfreader.util;

public interface BookmarkListener 
{
	void OnBookmarkChanged();
}

/*
 * Abstract holder for a bookmark panel view: the constructor inflates the bookmark layout and
 * getView returns it for subclasses to fill.
 */
package com.dalralio.pdfreader.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.dalralio.special.R;

public abstract class BookmarkPanel {
	protected View contentView;

	BookmarkPanel(Context context) {
		LayoutInflater inflater=LayoutInflater.from(context);
		contentView=inflater.inflate(R.layout.bookmark, null);
	}
	
	public final View getView(){
		return contentView;
	}
	
}

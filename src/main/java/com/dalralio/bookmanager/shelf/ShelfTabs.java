/*
 * Creates three tab views in a fixed order: ShelfView, ShopView, then ShopViewLocal. It serves
 * them by index or as a whole list, and getTabs returns the internal list itself.
 */
package com.dalralio.bookmanager.shelf;

import android.content.Context;

import com.dalralio.bookmanager.view.ShelfView;
import com.dalralio.bookmanager.view.ShopView;
import com.dalralio.bookstore.activity.ShopViewLocal;

import java.util.ArrayList;

public final class ShelfTabs {
	private Context context;
	private ArrayList tabs;

	public ShelfTabs(Context context) {
		this.context = context;
		this.tabs = new ArrayList();
		this.tabs.add(new ShelfView(this.context));
		this.tabs.add(new ShopView(this.context));
		this.tabs.add(new ShopViewLocal(this.context));
	}

	public final Object getTab(int i) {
		return this.tabs.get(i);
	}

	public final ArrayList getTabs() {
		return this.tabs;
	}
}

/*
 * Checkbox listener that copies the new checked value into the item's pinned flag. It then has
 * FolderAdapter recompute its check-all state, so the adapter-wide state follows each toggle.
 */
package com.dalralio.bookmanager.shelf;

import android.widget.CompoundButton;

//选中 监听
final class FavoriteCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final FolderAdapter owner;
	final BookItem item;

	FavoriteCheckedListener(FolderAdapter f, BookItem BookItem) {
		this.owner = f;
		this.item = BookItem;
	}

	public final void onCheckedChanged(CompoundButton checkbox, boolean paramBoolean) {
		this.item.setPinned(paramBoolean);
		FolderAdapter.updateCheckAllState(this.owner);
	}
}

/*
 * Handles long presses on a row by reading the BookItem from the row's ItemViewHolder tag. Only
 * Pdf items react. One in Down status shows a not-complete toast. One in Normal status has its
 * hidden flag refreshed from BookUtils.hasFileRecord and then gets the book menu through
 * FolderAdapter.showBookMenu.
 */
package com.dalralio.bookmanager.shelf;

import android.view.View;

import com.dalralio.bookmanager.BookUtils;
import com.dalralio.bookmanager.preview.ItemType;
import com.dalralio.special.R;

//item长按监听器
final class ItemLongClickListener implements View.OnLongClickListener {
	final FolderAdapter owner;

	ItemLongClickListener(FolderAdapter f) {
		this.owner = f;
	}
	//执行长按回调
	public final boolean onLongClick(View paramView) {
		ItemViewHolder vHolder = (ItemViewHolder)paramView.getTag();
		BookItem mItem = vHolder.item;
		ItemType itemType = mItem.getType();
		ItemStatus itemStatus = mItem.getState2();

		CharSequence mTitle = null;
		if (ItemType.Pdf == itemType) {
			// 正在下载
			if (ItemStatus.Down == itemStatus) {
				mTitle = this.owner.context.getText(R.string.bookread_notcomplete);
				BookUtils.showToast(this.owner.context, mTitle);
			} else if (ItemStatus.Normal == itemStatus) {// 下载完成
				mItem.setHidden(BookUtils.hasFileRecord(this.owner.context, mItem));
				FolderAdapter.showBookMenu(this.owner, mItem);
			}
		}
		// Returns true in every case, so the long press is consumed even for folders and other
		// item types.
		return true;
	}
}

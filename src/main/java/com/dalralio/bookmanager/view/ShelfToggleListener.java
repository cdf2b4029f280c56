/*
 * Toggles the shelf view between shelf and folder modes, points the switcher's icon and label at
 * the other mode, and reports the new mode to MainActivity. Entering folder mode also hides the
 * activity's search view. The shelf view's activity must be a MainActivity, or the casts fail.
 */
package com.dalralio.bookmanager.view;

import android.view.View;

import com.dalralio.bookmanager.activity.MainActivity;
import com.dalralio.special.R;

final class ShelfToggleListener implements View.OnClickListener {
	ShelfToggleListener(ShelfView shelfView) {
		this.shelfControl = shelfView;
	}

	final ShelfView shelfControl;

	@Override
	public final void onClick(View view) {
		ViewType viewType = this.shelfControl.toggleViewType();
		if (viewType == ViewType.Shelf) {
			shelfControl.switcherImageView.setImageResource(R.drawable.local_view_image);
			shelfControl.switcherWordView.setText(R.string.button_folders);
		} else if (viewType == ViewType.Folder) {
			((MainActivity) this.shelfControl.activity).hideSearchViewIfShown();
			shelfControl.switcherImageView.setImageResource(R.drawable.shelf_view_image);
			shelfControl.switcherWordView.setText(R.string.button_shelf);
		}
		((MainActivity) this.shelfControl.activity).onViewModeChanged(viewType);
	}
}

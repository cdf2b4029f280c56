/*
 * Dialog button handler that saves the shelf display mode, clears the local shop cache and
 * finishes the main activity. The mode is "Shelf" for adapter mode 1 and "List" for mode 2, but
 * only when tab 0 shows the Shelf view type. Any other case saves an empty string.
 */
package com.dalralio.bookmanager.activity;

import android.content.DialogInterface;

import com.dalralio.bookmanager.AppSettings2;
import com.dalralio.bookmanager.view.ShelfView;
import com.dalralio.bookmanager.view.ViewType;

final class ShelfSaveClickListener implements
		DialogInterface.OnClickListener {
	final MainActivity activity;

	ShelfSaveClickListener(MainActivity paramMainActivity) {
		activity = paramMainActivity;
	}

	@Override
	public final void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
		String mode = "";
		ShelfView shelfView = (ShelfView) activity.viewList.getTab(0);
		if (shelfView.getCurrentViewType() == ViewType.Shelf)
		{
			if(shelfView.getShelfAdapter().getMode()==1)
			{
				mode="Shelf";
			}
			else if(shelfView.getShelfAdapter().getMode()==2)
			{
				mode="List";
			}
		}
		AppSettings2.saveShelfMode(activity,mode);
		activity.clearLocalShopCache();
		activity.finish();
	}
}

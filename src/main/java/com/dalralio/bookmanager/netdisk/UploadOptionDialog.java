/*
 * Upload option dialog. refreshViews wires its four buttons to listeners that close it, write
 * option 1, 2 or 3 through applyUploadOption (none for the bookmark button), and set the net disk
 * sort mode.
 */
package com.dalralio.bookmanager.netdisk;

import android.content.Context;
import android.widget.Button;

import com.dalralio.bookmanager.shelf.BookItem;
import com.dalralio.bookmanager.view.BaseDialog;
import com.dalralio.special.R;

import java.util.ArrayList;

public final class UploadOptionDialog extends BaseDialog
{
	/**
	 * The type passed to the constructor. Only 16 and 17 make applyUploadOption change any file.
	 */
	int mode = 0;

	public UploadOptionDialog (Context context, int type)
	{
		super (context);
		mode = type;
		setCustomLayout (R.layout.upload_option_dialog_content);
	}

	// mode 16 applies the option to the single file, mode 17 to the selected file list
	static void applyUploadOption (UploadOptionDialog dialog, NetDiskManager mgr, int option)
	{
		if (dialog.mode == 16)
		{
			// The option is stored through setPageCount. A missing selected file or an empty list
			// changes nothing.
			if (mgr.getSelectedFile () != null)
			{
				mgr.getSelectedFile ().setPageCount (option);
			}
		}
		else if (dialog.mode == 17)
		{
			ArrayList selectedFiles = mgr.getSelectedFiles ();
			if (selectedFiles != null && selectedFiles.size () > 0)
			{
				for (int i = 0; i < selectedFiles.size (); i++)
				{
					BookItem item = (BookItem) selectedFiles.get (i);
					item.setPageCount (option);
				}
			}
		}
	}

	@Override
	protected final void refreshViews ()
	{
		// The buttons come from the custom layout set in the constructor, so that layout must be
		// in place before this runs.
		Button chooseAll = (Button) findViewById (R.id.choose_all);
		Button choosePdfOnly = (Button) findViewById (R.id.choose_pdfonly);
		Button chooseCmtOnly = (Button) findViewById (R.id.choose_cmtonly);
		Button chooseBkeOnly = (Button) findViewById (R.id.choose_bkeonly);
		chooseAll.setOnClickListener (new ChooseAllClickListener (this));
		choosePdfOnly.setOnClickListener (new ChoosePdfOnlyClickListener (this));
		chooseCmtOnly.setOnClickListener (new ChooseCommentOnlyClickListener (this));
		chooseBkeOnly.setOnClickListener (new ChooseBookmarkOnlyClickListener (this));
		super.refreshViews ();
	}
}

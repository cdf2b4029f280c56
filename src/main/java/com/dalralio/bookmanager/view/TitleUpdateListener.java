/*
 * Updates the folder header when a path is selected. The header is hidden for an empty or null
 * path; otherwise it is shown with a back icon and the path text.
 */
package com.dalralio.bookmanager.view;

import android.text.TextUtils;
import android.view.View;

import com.dalralio.bookmanager.shelf.OnPathSelectedListener;
import com.dalralio.special.R;

final class TitleUpdateListener implements OnPathSelectedListener
{
    final ShelfView owner;
    
    TitleUpdateListener(ShelfView onwer)
    {
        this.owner = onwer;
    }
    
    @Override
    public final void onPathSelected(String relpath)
    {
        // TextUtils.isEmpty treats null and "" alike, so both hide the header.
        if (TextUtils.isEmpty(relpath))
        {
            owner.folderNotScanHeader.setVisibility(View.GONE);
        }
        else
        {
            owner.folderNotScanHeader.setVisibility(View.VISIBLE);
            owner.folderGoBackImageView.setImageResource(R.drawable.localfile_back_button);
            owner.folderPathTextView.setText(relpath);
        }
    }
    
}

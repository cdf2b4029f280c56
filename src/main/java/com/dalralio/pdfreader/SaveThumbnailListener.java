/*
 * Only when ReaderUtil.isNetworkAvailable returns true does it discard dialog 13, clear the
 * thumbnail and call saveBitmap(0, true, null); otherwise nothing changes.
 */
package com.dalralio.pdfreader;

import android.view.View;

final class SaveThumbnailListener implements View.OnClickListener {

    final PdfReaderActivity activity;
    
    SaveThumbnailListener(PdfReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (ReaderUtil.isNetworkAvailable(this.activity, true)) {
            this.activity.removeDialog(13);
            this.activity.mThumbPageImageView.setImageBitmap(null);
            this.activity.saveBitmap(0, true, null);
        }
    }
}

/*
 * Closes dialog 13 and clears the thumbnail image without saving anything.
 */
package com.dalralio.pdfreader;

import android.view.View;

final class ClearThumbnailListener implements View.OnClickListener {
    
    final PdfReaderActivity activity;
    
    ClearThumbnailListener(PdfReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // removeDialog drops the dialog instead of hiding it, so it is rebuilt the next time it is
        // shown.
        this.activity.removeDialog(13);
        this.activity.mThumbPageImageView.setImageBitmap(null);
    }
}

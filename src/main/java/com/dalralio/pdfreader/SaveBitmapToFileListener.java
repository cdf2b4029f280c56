/*
 * Discards dialog 13, clears the thumbnail image, then calls saveBitmapToFile(0, null), with no
 * network check first.
 */
package com.dalralio.pdfreader;

import android.view.View;

final class SaveBitmapToFileListener implements View.OnClickListener {

    final PdfReaderActivity activity;
    
    SaveBitmapToFileListener(PdfReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.removeDialog(13);
        this.activity.mThumbPageImageView.setImageBitmap(null);
        this.activity.saveBitmapToFile(0, null);
    }
}

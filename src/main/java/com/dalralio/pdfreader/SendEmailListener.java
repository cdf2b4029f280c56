/*
 * With the network available, shows a sending toast, discards dialog 13, clears the thumbnail,
 * starts a SendEmailThread and then sets mIsShareUi.
 */
package com.dalralio.pdfreader;

import android.view.View;

import com.dalralio.special.R;

final class SendEmailListener implements View.OnClickListener {

    final PdfReaderActivity activity;
    
    SendEmailListener(PdfReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (ReaderUtil.isNetworkAvailable(this.activity, true)) {
            ReaderUtil.showToast(this.activity.getString(R.string.send_email), this.activity);
            this.activity.removeDialog(13);
            this.activity.mThumbPageImageView.setImageBitmap(null);
            new SendEmailThread(this).start();
            // mIsShareUi is set as soon as the thread starts, not when the send ends.
            this.activity.mIsShareUi = true;
        }
    }
}

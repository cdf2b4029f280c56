/*
 * Converts the comment transparency slider's position into an alpha value on the current comment
 * settings; touch start and stop are ignored.
 */
package com.dalralio.pdfreader;

import android.widget.SeekBar;

final class AlphaSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final PdfReaderActivity activity;

    AlphaSeekBarListener(PdfReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Reads progress as a percentage and scales it to 0–255, truncating the fraction; for
        // example 50 gives 0.5 × 255 = 127.5, stored as 127.
        this.activity.mCurrentCommentInfo.setAlphaTemp((int) ((((float) progress) / 100.0f) * 255.0f));
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}

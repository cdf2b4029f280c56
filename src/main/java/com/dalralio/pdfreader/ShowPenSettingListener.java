/*
 * Opens the settings dialog for the pen drawable after copying the pen entry's current colour
 * index, size index and alpha into its temp fields.
 */
package com.dalralio.pdfreader;

import android.view.View;

import com.dalralio.pdfreader.comment.CommentInfo;
import com.dalralio.special.R;

final class ShowPenSettingListener implements View.OnClickListener {
    
    final PdfReaderActivity activity;

    ShowPenSettingListener(PdfReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        CommentInfo info =
	    this.activity.commentInfors
	    .get(R.drawable.comment_layout_control_pen);
        // If the map holds no pen entry, the copy is skipped and the dialog still opens.
        if (info != null) {
            info.setColorIndexTemp(info.getColorIndex());
            info.setSizeIndexTemp(info.getSizeIndex());
            info.setAlphaTemp(info.getAlpha());
        }

        this.activity.showSettingDialog(R.drawable.comment_layout_control_pen);
    }
}

/*
 * Applies the comment settings dialog. For colour, fill colour, size and alpha it calls the
 * matching store method on mCurrentCommentInfo, reads the index back into the activity's value
 * tables and passes the value to the draw view's general and current-element setters. It then
 * updates the element, redraws the page and closes dialog 7.
 */
package com.dalralio.pdfreader;

import android.view.View;

import com.dalralio.pdfreader.comment.CmtDrawView;
import com.dalralio.special.R;

final class CommentSettingConfirmListener implements View.OnClickListener {

    final PdfReaderActivity activity;
    final View noFillCheckView;
    final View fillCheckView;

    CommentSettingConfirmListener(PdfReaderActivity activity, View noFillCheckView, View fillCheckView) {
        this.activity = activity;
        this.noFillCheckView = noFillCheckView;
        this.fillCheckView = fillCheckView;
    }

    @Override
    public final void onClick(View view) {
        // Requires mComment to be set, because it is dereferenced here with no null check.
        CmtDrawView drawView = this.activity.mComment
                .getDrawView();
        // The index returned after storing selects from mColorId, so it must lie within that
        // array's bounds.
        this.activity.mCurrentCommentInfo.storeColor();
        drawView.colorChanged(this.activity.mColorId[this.activity.mCurrentCommentInfo
                .getColorIndex()]);
        drawView.currentLineColorChanged(this.activity.mColorId[this.activity.mCurrentCommentInfo
                .getColorIndex()]);
        // Fill is switched on or off only when exactly one check mark is shown (0 is VISIBLE, 8 is
        // GONE); any other combination leaves the previous fill flag untouched.
        if (this.noFillCheckView.getVisibility() == 0
                && this.fillCheckView.getVisibility() == 8) {
            this.activity.mCurrentCommentInfo.setIfFillStatus(false);
        } else if (this.noFillCheckView.getVisibility() == 8
                && this.fillCheckView.getVisibility() == 0) {
            this.activity.mCurrentCommentInfo.setIfFillStatus(true);
        }
        this.activity.mCurrentCommentInfo.storeFillColor();
        drawView.fillColorChanged(this.activity.mFillColorId[this.activity.mCurrentCommentInfo
                .getmFillColorIndex()]);
        drawView.currentFillColorChanged(this.activity.mFillColorId[this.activity.mCurrentCommentInfo
                .getmFillColorIndex()]);
        this.activity.mCurrentCommentInfo.storeSize();
        // Size stays 0 when the dialog type matches none of the six drawables below.
        float size = 0f;
        // Text reads from mTextSize, while pen, circle, line, rect and arrow all read from
        // mPenSize, so the size index is taken against the table of the active type.
        switch (PdfReaderActivity.COMMENT_SETTINGDIALOG_TYPE) {
            case R.drawable.comment_layout_control_pen: {
                size = this.activity.mPenSize[this.activity.mCurrentCommentInfo
                        .getSizeIndex()];
                break;
            }
            case R.drawable.comment_layout_control_circle: {
                size = this.activity.mPenSize[this.activity.mCurrentCommentInfo
                        .getSizeIndex()];
                break;
            }
            case R.drawable.comment_layout_control_line: {
                size = this.activity.mPenSize[this.activity.mCurrentCommentInfo
                        .getSizeIndex()];
                break;
            }
            case R.drawable.comment_layout_control_text: {
                size = this.activity.mTextSize[this.activity.mCurrentCommentInfo
                        .getSizeIndex()];
                break;
            }
            case R.drawable.comment_layout_control_rect: {
                size = this.activity.mPenSize[this.activity.mCurrentCommentInfo
                        .getSizeIndex()];
                break;
            }
            case R.drawable.comment_layout_control_arrow: {
                size = this.activity.mPenSize[this.activity.mCurrentCommentInfo
                        .getSizeIndex()];
                break;
            }
            default: {
                break;
            }
        }
        drawView.sizeChanged(size);
        drawView.currentEleSizeChanged(size);
        // Alpha goes to three setters, and the highlight setter also receives the colour chosen
        // above.
        this.activity.mCurrentCommentInfo.storeAlpha();
        int alpha = this.activity.mCurrentCommentInfo.getAlpha();
        drawView.colorChangedByAlpha(alpha);
        drawView.currentLineColorChangedByAlpha(alpha);
        drawView.currentHighLightColorChangedByAlpha(
                this.activity.mColorId[this.activity.mCurrentCommentInfo
                        .getColorIndex()],
                this.activity.mCurrentCommentInfo.getAlpha());
        // The element update and the redraw come after every setter, so they see all of the new
        // values.
        drawView.updateCurrentElement();
        this.activity.mDocument.openCurrentView();
        this.activity.dismissDialog(7);
    }
}

/*
 * Drags the mMulTurnPageToolbar. Raw pointer positions are tracked in the activity's
 * mMulTurnPageDialogX/Y, and each move adds the delta to mMulTurnPagePosX/Y, clamps the result to
 * the screen and calls update on the toolbar. Finger up resets the tracker to 0.
 */
package com.dalralio.pdfreader;

import android.view.MotionEvent;
import android.view.View;

final class MulTurnPageDialogTouchListener implements View.OnTouchListener {

    final PdfReaderActivity activity;

    MulTurnPageDialogTouchListener(PdfReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        float deltaX = 0f;
        float deltaY = 0f;
        switch (event.getAction()) {
            case 0: {
                this.activity.mMulTurnPageDialogX = event.getRawX();
                this.activity.mMulTurnPageDialogY = event.getRawY();
                ReaderUtil.logDebug("PdfReaderActivity", "ACTION_DOWN");
                break;
            }
            case 4: {
                ReaderUtil.logDebug("PdfReaderActivity", "ACTION_OUTSIDE");
                break;
            }
            case 1: {
                ReaderUtil.logDebug("PdfReaderActivity", "MotionEvent.ACTION_UP");
                this.activity.mMulTurnPageDialogX = 0;
                this.activity.mMulTurnPageDialogY = 0;
                break;
            }
            case 2: {
                // A tracker of exactly (0,0) counts as unset, so after an up the first move only
                // seeds it and yields a zero delta.
                if ((this.activity.mMulTurnPageDialogX == 0f) && (this.activity.mMulTurnPageDialogY == 0f)) {
                    this.activity.mMulTurnPageDialogX = event.getRawX();
                    this.activity.mMulTurnPageDialogY = event.getRawY();
                }
                // An axis the pointer did not move along keeps a 0 delta.
                if (this.activity.mMulTurnPageDialogX != event.getRawX()) {
                    deltaX = event.getRawX() - this.activity.mMulTurnPageDialogX;
                    this.activity.mMulTurnPageDialogX = event.getRawX();
                }
                if (this.activity.mMulTurnPageDialogY != event.getRawY()) {
                    deltaY = event.getRawY() - this.activity.mMulTurnPageDialogY;
                    this.activity.mMulTurnPageDialogY = event.getRawY();
                }
                // Move the toolbar by the drag distance and keep it on screen
                this.activity.mMulTurnPagePosX = ((int) (((double) this.activity.mMulTurnPagePosX) + (((double) deltaX) + 0.5)));
                // Adding 0.5 before the int cast rounds the sum, e.g. position 50 with delta -2.3
                // gives 48.2 and becomes 48.
                this.activity.mMulTurnPagePosY = ((int) (((double) this.activity.mMulTurnPagePosY) + (((double) deltaY) + 0.5)));
                if (this.activity.mMulTurnPagePosX < 0f) {
                    this.activity.mMulTurnPagePosX = 0;
                } else {
                    // The right limit is the width minus 190, so on a 720-wide screen X stays
                    // between 0 and 530.
                    if (this.activity.mMulTurnPagePosX > ((float) (this.activity.mWidth - 190))) {
                        this.activity.mMulTurnPagePosX = this.activity.mWidth - 190;
                    }
                }
                if (this.activity.mMulTurnPagePosY < 0f) {
                    this.activity.mMulTurnPagePosY = 0;
                } else {
                    // Y is likewise capped at the height minus 195, e.g. 1085 on a 1280-high
                    // screen.
                    if (this.activity.mMulTurnPagePosY > ((float) (this.activity.mHeight - 195))) {
                        this.activity.mMulTurnPagePosY = this.activity.mHeight - 195;
                    }
                }
                this.activity.mMulTurnPageToolbar.update(this.activity.mMulTurnPagePosX, this.activity.mMulTurnPagePosY, -1, -1);
                break;
            }
            default: {
                break;
            }
        }

        // Returns false, unlike the comment toolbar handler, so the event still reaches the view's
        // own handling after the transparency is restored.
        this.activity.restoreMulTurnDialogTransparent();
        return false;
    }
}

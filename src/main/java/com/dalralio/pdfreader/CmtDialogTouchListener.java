/*
 * Drags the comment toolbar: raw pointer positions are tracked in mCmtDialogX/Y, each move shifts
 * mCmtPosX/Y by the delta, clamps the result on screen and calls mCmtToolbar.update, and finger up
 * resets the tracker to 0.
 */
package com.dalralio.pdfreader;

import android.view.MotionEvent;
import android.view.View;

final class CmtDialogTouchListener implements View.OnTouchListener {

 final PdfReaderActivity activity;

 CmtDialogTouchListener(PdfReaderActivity activity) {
   this.activity = activity;
 }

 @Override
 public final boolean onTouch(View view, MotionEvent event) {
float deltaX = 0f;
float deltaY = 0f;
switch(event.getAction()) {
case 0: {
this.activity.mCmtDialogX = event.getRawX();
this.activity.mCmtDialogY = event.getRawY();
ReaderUtil.logDebug("PdfReaderActivity", "ACTION_DOWN");
break;
}
case 4: {
ReaderUtil.logDebug("PdfReaderActivity", "ACTION_OUTSIDE");
break;
}
case 1: {
this.activity.mCmtDialogX = 0f;
this.activity.mCmtDialogY = 0f;
ReaderUtil.logDebug("PdfReaderActivity", "MotionEvent.ACTION_UP");
break;
}
case 2: {
// A tracker of exactly (0,0) counts as unset, so the first move after an up only seeds it and
// moves nothing.
if(this.activity.mCmtDialogX == 0f && this.activity.mCmtDialogY == 0f) {
this.activity.mCmtDialogX = event.getRawX();
this.activity.mCmtDialogY = event.getRawY();
}

if(this.activity.mCmtDialogX != event.getRawX()) {
deltaX = event.getRawX() - this.activity.mCmtDialogX;
this.activity.mCmtDialogX = event.getRawX();
}

if(this.activity.mCmtDialogY != event.getRawY()) {
deltaY = event.getRawY() - this.activity.mCmtDialogY;
this.activity.mCmtDialogY = event.getRawY();
}

// Move the toolbar by the drag distance and keep it on screen
this.activity.mCmtPosX = ((int) (((double)this.activity.mCmtPosX) + (((double)deltaX) + 0.5)));
// Adding 0.5 before the int cast rounds positive sums, e.g. 100 + 3.6 + 0.5 = 104.1 gives 104.
this.activity.mCmtPosY = ((int) (((double)this.activity.mCmtPosY) + (((double)deltaY) + 0.5)));
if(this.activity.mCmtPosX < 0) {
this.activity.mCmtPosX = 0;
}
else if(this.activity.mCmtPosX > ((float)(this.activity.mWidth - 240))) {
this.activity.mCmtPosX = this.activity.mWidth - 240;
}

if(this.activity.mCmtPosY < 0) {
this.activity.mCmtPosY = 0;
}
else if(this.activity.mCmtPosY > ((float)(this.activity.mHeight - (((int)(this.activity.mDensity * 140f)))))) {
// The bottom limit keeps 140 density-scaled pixels clear; at density 2.0 and height 1280 the
// largest Y is 1000.
this.activity.mCmtPosY = this.activity.mHeight - (int) (this.activity.mDensity * 140f);
}

this.activity.mCmtToolbar.update(this.activity.mCmtPosX, this.activity.mCmtPosY, -1, -1);
break;
}
default: {
break;
}
}

// restoreCmtDialogTransparent runs after any action, including unhandled ones, and the event is
// always consumed.
this.activity.restoreCmtDialogTransparent();
return true;
}
}

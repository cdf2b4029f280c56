/*
 * Alert dialog with its own style that closes when a touch starts outside its window.
 */
package com.dalralio.pdfreader.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.dalralio.special.R;

public final class TouchDismissAlertDialog extends AlertDialog {
    
	public TouchDismissAlertDialog(Context context) {
		super(context, R.style.alertdialoglovely);
	}

	@Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
    	// A press beyond the window touch slop past any edge dismisses the dialog and consumes the
    	// event; other events take the normal dispatch.
    	if(event.getAction()==MotionEvent.ACTION_DOWN){
			int x=(int) event.getX();
			int y=(int) event.getY();
			int slop=ViewConfiguration.get(getContext()).getScaledWindowTouchSlop();
			View decorView=getWindow().getDecorView();
			if(x < -slop || y < -slop
					|| x > (decorView.getWidth()+slop)
					|| y > (decorView.getHeight()+slop)){
				dismiss();
				return true;
			}
    	}
		return super.dispatchTouchEvent(event);
    }
}

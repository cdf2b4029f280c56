/*
 * Dialog base for the settings pickers: inflates a given layout with the shared dialog style and
 * hides itself when a touch starts outside its window.
 */
package com.dalralio.pdfreader.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.dalralio.special.R;

public class BaseDialog extends Dialog {
	private View contentView;
	private boolean touchDismissed;

	public BaseDialog(Context context, int resId) {
		super(context, R.style.myDialogTheme);
		LayoutInflater inflate=LayoutInflater.from(context);
		contentView=inflate.inflate(resId, null);
		setContentView(contentView);
		touchDismissed=false;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Coordinates are window-relative, so a press more than the window touch slop past any
		// edge counts as outside; the event is consumed after hiding.
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			int x=(int) event.getX();
			int y=(int) event.getY();
			int slop=ViewConfiguration.get(getContext()).getScaledWindowTouchSlop();

			View decorView=getWindow().getDecorView();
			if(x < -slop || y < -slop
            		|| x > (decorView.getWidth()+slop)
            		|| y > (decorView.getHeight()+slop)){
				hide();
				touchDismissed=true;
				return true;
			}
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Lookups go to the inflated content view, so subclasses can find their list views as soon as
	 * super returns.
	 */
	@Override
    public View findViewById(int id) {
    	return contentView.findViewById(id);
    }

}

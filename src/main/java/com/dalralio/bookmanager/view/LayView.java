/*
 * A linear layout whose only change is that onConfigurationChanged catches a LinkageError thrown
 * by the superclass call and, when DEBUG is on, logs it instead of letting it propagate.
 */
package com.dalralio.bookmanager.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dalralio.bookmanager.Logger;

public class LayView extends LinearLayout {
    private static final String TAG = LayView.class.getSimpleName();
    private static final boolean DEBUG = true;

    public LayView(Context c) {
        super(c);
    }

    public LayView(Context c, AttributeSet attrs) {
        super(c, attrs);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try{
        super.onConfigurationChanged(newConfig);
        }catch(LinkageError e){
        	if(DEBUG) Logger.debug(); 
        }
     }
}

/*
 * Holds one store choice: the label shown for it, its radio button, and the value matched against
 * a view's tag.
 */
package com.dalralio.bookmanager.activity;

import android.widget.RadioButton;

final class StoreOption {

    StoreOption(MoreActivity moreactivity)
    {
        
        activity = moreactivity;
    }

    
    public String label;
    public RadioButton radioButton;
    public String value;
    final MoreActivity activity;
}

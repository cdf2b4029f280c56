/*
 * Caches the child views of one annotation row so AnnotListAdapter can rebind a recycled row
 * without looking them up again.
 */
package com.dalralio.pdfreader.view;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

final class AnnotViewHolder {
    final AnnotListAdapter owner;
	TextView pageText;
	TextView annotText;
	ImageButton groupIndicator;
	Button deleteButton;
	
	AnnotViewHolder(AnnotListAdapter annotListAdapter) {
		owner = annotListAdapter;
	}

}

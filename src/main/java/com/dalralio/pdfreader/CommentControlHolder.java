/*
 * View holder that caches a tool row's image view, so recycled rows skip the lookup.
 */
package com.dalralio.pdfreader;

import android.widget.ImageView;

final class CommentControlHolder {
	ImageView image;
	final CommentControlAdapter owner;

	CommentControlHolder(CommentControlAdapter adapter) {

		owner = adapter;
	}
}

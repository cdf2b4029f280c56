/*
 * Grid adapter for the comment toolbar buttons in mCommentImage. Each button gets a click listener
 * that carries its position and a touch listener, and the button at activity.index requests focus
 * when it is bound.
 */
package com.dalralio.pdfreader;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;

import com.dalralio.special.R;

final class CommentImageAdapter extends BaseAdapter {
	final PdfReaderActivity activity;

	public CommentImageAdapter(final PdfReaderActivity activity) {
		this.activity = activity;
		// Creating the adapter resets the focused index to the first button.
		activity.index = 0;
	}

	@Override
	public final int getCount() {
		return activity.mCommentImage.length;
	}

	@Override
	public final Object getItem(final int position) {
		return null;
	}

	@Override
	public final long getItemId(final int position) {
		return position;
	}

	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater li = activity.getLayoutInflater();
			v = li.inflate(R.layout.mygrid, parent, false);
		}
		final ImageButton iv = (ImageButton) v.findViewById(R.id.img);
		iv.setBackgroundResource(activity.mCommentImage[position]);
		// Buttons after index 3 cannot take focus in touch mode, so only the first four can show
		// the focused state.
		if (position > 3) {
			iv.setFocusableInTouchMode(false);
		}
		if (position == activity.index) {
			iv.requestFocus();
		}
		// The touch listener returns false, so the click listener still runs.
		iv.setOnTouchListener(new CommentImageTouchListener(this));
		iv.setOnClickListener(new CommentImageClickListener(this, position));

		return v;
	}
}

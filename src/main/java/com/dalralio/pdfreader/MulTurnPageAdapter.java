/*
 * Adapter for the page-turn button grid. Positions 0, 2, 6 and 8 are hidden, while every other
 * position shows an image from mMulTurnPageImage and the caption at the same index in
 * mul_page_words. Each button gets a listener carrying its position, which
 * MulTurnPageClickListener turns into an action.
 */
package com.dalralio.pdfreader;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalralio.special.R;

final class MulTurnPageAdapter extends BaseAdapter {
	final PdfReaderActivity activity;
	private final String[] words;

	public MulTurnPageAdapter(final PdfReaderActivity activity) {
		this.activity = activity;
		this.words = activity.getResources().getStringArray(R.array.mul_page_words);
	}

	@Override
	public final int getCount() {
		return activity.mMulTurnPageImage.length;
	}

	@Override
	public final Object getItem(final int position) {
		return null;
	}

	@Override
	public final long getItemId(final int position) {
		return 0;
	}

	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater li = activity.getLayoutInflater();
			v = li.inflate(R.layout.mul_grid, parent, false);
		}
		final ImageButton iv = (ImageButton) v.findViewById(R.id.mul_img);
		// Example: position 4 is shown, but position 6 is set to GONE, so only the non-corner
		// cells take space and receive clicks.
		if (position != 0 && position != 2 && position != 6 && position != 8) {
			iv.setBackgroundResource(activity.mMulTurnPageImage[position]);
			((TextView) v.findViewById(R.id.word_item)).setText(words[position]);
		} else {
			v.setVisibility(View.GONE);
		}
		// Touch-mode focus is turned off on every button, hidden or not.
		iv.setFocusableInTouchMode(false);
		iv.setOnClickListener(new MulTurnPageClickListener(this, position));

		return v;
	}
}

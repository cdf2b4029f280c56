/*
 * Grid adapter listing pen sizes. Each cell's text size and background come from its position, a
 * click goes to SizeOptionClickListener, and the cell equal to the temporary size index is
 * highlighted.
 */
package com.dalralio.pdfreader;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalralio.special.R;

final class CommentPenSizeAdapter extends BaseAdapter {
	final PdfReaderActivity activity;

	CommentPenSizeAdapter(final PdfReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		// The count follows mPenSize, so mCommentSizeImage needs at least as many entries.
		return activity.mPenSize.length;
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
	public final View getView(final int position, final View convertView,
			final ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater li = activity.getLayoutInflater();
			v = li.inflate(R.layout.selection_grid, parent, false);
		}
		TextView iv = (TextView) v.findViewById(R.id.text);
		// Text size grows by one for each cell: position 0 gives 12 and position 3 gives 15.
		iv.setTextSize(position + 12);
		iv.setBackgroundResource(activity.mCommentSizeImage[position]);
		iv.setOnClickListener(new SizeOptionClickListener(this, position));

		if (activity.mCurrentCommentInfo.getSizeIndexTemp() == position) {
			v.setBackgroundColor(activity.getResources().getColor(
					R.color.comment_item_pressed));
		} else {
			// Other cells are reset to black so a recycled cell drops an old highlight.
			v.setBackgroundColor(Color.BLACK);
		}
		return v;
	}
}

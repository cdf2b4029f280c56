/*
 * Grid adapter for the comment color palette, where each cell shows one color and the cell
 * matching the temporary selection in mCurrentCommentInfo is highlighted. isIfFillSelected()
 * decides whether the fill colors or the stroke colors are shown and compared. Clicks go to
 * CommentColorClickListener, which updates that selection and refreshes this grid.
 */
package com.dalralio.pdfreader;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalralio.special.R;

final class CommentColorAdapter extends BaseAdapter {
	final PdfReaderActivity activity;

	CommentColorAdapter(final PdfReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		// The count always comes from mColorId, so in fill mode mFillColorId must have at least as
		// many entries.
		return activity.mColorId.length;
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
		// A recycled cell is reused when one is given; inflating with attachToRoot false leaves
		// adding the cell to the grid.
		View v = convertView;
		if (v == null) {
			LayoutInflater li = activity.getLayoutInflater();
			v = li.inflate(R.layout.color_grid, parent, false);
		}
		final ImageView iv = (ImageView) v.findViewById(R.id.img);
		if (activity.mCurrentCommentInfo.isIfFillSelected()) {
			iv.setBackgroundColor(activity.mFillColorId[position]);
		} else {
			iv.setBackgroundColor(activity.mColorId[position]);
		}
		// Each bind creates a new listener that captures this cell's position.
		iv.setOnClickListener(new CommentColorClickListener(this, position));
		if (activity.mCurrentCommentInfo.isIfFillSelected()) {
			if (activity.mCurrentCommentInfo.getmFillColorIndexTemp() == position) {
				v.setBackgroundColor(activity.getResources().getColor(
						R.color.comment_item_pressed));
			} else {
				// Unselected cells are reset to black so a recycled cell loses any earlier
				// highlight.
				v.setBackgroundColor(Color.BLACK);
			}
		} else {
			if (activity.mCurrentCommentInfo.getColorIndexTemp() == position) {
				v.setBackgroundColor(activity.getResources().getColor(
						R.color.comment_item_pressed));
			} else {
				v.setBackgroundColor(Color.BLACK);
			}
		}

		return v;
	}
}

/*
 * List adapter for the comment tool bar, where each row shows a tool icon from mCommentControlEles
 * and the caption at the same index in comment_control_words. Rows use the view-holder pattern
 * through CommentControlHolder. The icon's tag holds its drawable id, so both the shared click
 * listener and the pressed-state check can tell the tools apart. In mode 4, the row whose tool
 * matches the draw view's current draw type shows its pressed icon.
 */
package com.dalralio.pdfreader;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalralio.special.R;

final class CommentControlAdapter extends BaseAdapter {
	final PdfReaderActivity activity;
	/**
	 * Captions are indexed by row position, so the array needs at least as many entries as
	 * mCommentControlEles.
	 */
	private final String[] words;

	CommentControlAdapter(final PdfReaderActivity activity) {
		this.activity = activity;
		this.words = activity.getResources().getStringArray(R.array.comment_control_words);
	}

	@Override
	public final int getCount() {
		return activity.mCommentControlEles.length;
	}

	@Override
	public final Object getItem(final int position) {
		return position;
	}

	@Override
	public final long getItemId(final int position) {
		return position;
	}

	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent) {
		CommentControlHolder holder = null;
		View rowView = convertView;
		// A new row is inflated and its image view is cached in a holder kept as the row's tag; a
		// recycled row reads that holder back.
		if (convertView == null) {
			holder = new CommentControlHolder(this);
			LayoutInflater inflater = activity.getLayoutInflater();
			rowView = (LinearLayout) inflater.inflate(R.layout.comment_controllist_item, null);
			holder.image = (ImageView) rowView.findViewById(R.id.imageview_item);
			rowView.setTag(holder);
		} else {
			holder = (CommentControlHolder) convertView.getTag();
		}

		// The drawable id is tagged before anything else because the draw-type checks below and
		// the click listener read it.
		holder.image.setTag(activity.mCommentControlEles[position]);
		holder.image.setBackgroundResource(activity.mCommentControlEles[position]);
		((TextView) rowView.findViewById(R.id.word_item)).setText(words[position]);
		// Example: with draw type 4, only the row tagged comment_layout_control_rect switches to
		// rect_pressed, and every other row keeps the normal icon set above.
		if (activity.mTabLogic.getMode() == 4) {
			if (activity.mComment != null) {
				// highlight the control matching the current draw type
				// (1 text, 2 line, 3 word, 4 rect, 5 circle, 6 comment, 10 arrow)
				int drawType = activity.mComment.getDrawView().curDrawType();
				if (drawType == 1
						&& (Integer) holder.image.getTag() == R.drawable.comment_layout_control_text) {
					holder.image.setBackgroundResource(R.drawable.comment_layout_control_text_pressed);
				} else if (drawType == 2
						&& (Integer) holder.image.getTag() == R.drawable.comment_layout_control_line) {
					holder.image.setBackgroundResource(R.drawable.comment_layout_control_line_pressed);
				} else if (drawType == 3
						&& (Integer) holder.image.getTag() == R.drawable.comment_layout_control_word) {
					holder.image.setBackgroundResource(R.drawable.comment_layout_control_word_pressed);
				} else if (drawType == 4
						&& (Integer) holder.image.getTag() == R.drawable.comment_layout_control_rect) {
					holder.image.setBackgroundResource(R.drawable.comment_layout_control_rect_pressed);
				} else if (drawType == 5
						&& (Integer) holder.image.getTag() == R.drawable.comment_layout_control_circle) {
					holder.image.setBackgroundResource(R.drawable.comment_layout_control_circle_pressed);
				} else if (drawType == 6
						&& (Integer) holder.image.getTag() == R.drawable.comment_layout_control_cmt) {
					holder.image.setBackgroundResource(R.drawable.comment_layout_control_cmt_pressed);
				} else if (drawType == 10
						&& (Integer) holder.image.getTag() == R.drawable.comment_layout_control_arrow) {
					holder.image.setBackgroundResource(R.drawable.comment_layout_control_arrow_pressed);
				}
			}
		}
		// All rows share one click listener, which tells them apart by the image tag.
		holder.image.setOnClickListener(activity.mCommentListItemListener);
		return rowView;
	}
}

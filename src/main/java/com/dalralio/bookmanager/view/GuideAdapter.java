/*
 * Supplies the three pages of the intro guide, each an image plus a title and description taken
 * from parallel resource arrays by position. The last page also shows a start button, and its
 * click calls the GuideView's finish listener through GuideStartClickListener.
 */
package com.dalralio.bookmanager.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalralio.special.R;

final class GuideAdapter extends BaseAdapter {
	/**
	 * The three arrays must stay the same length, because getCount uses images.length while
	 * getView indexes all three.
	 */
	private final int[] images = {R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3};
	private final int[] titles = {R.string.guide_1_1, R.string.guide_2_1, R.string.guide_3_1};
	private final int[] descriptions = {R.string.guide_1_2, R.string.guide_2_2, R.string.guide_3_2};
	private LayoutInflater inflater;
	
	final GuideView guide;

	public GuideAdapter(GuideView guideView, Context context) {
		this.guide = guideView;
		inflater = (LayoutInflater) context.getSystemService("layout_inflater");
	}

	@Override
	public final int getCount() {
		return images.length;
	}

	/**
	 * Pages carry no other data, so the item is the boxed position.
	 */
	@Override
	public final Object getItem(int position) {
		return position;
	}

	@Override
	public final long getItemId(int id) {
		return id;
	}

	@Override
	public final View getView(int position, View contentView, ViewGroup parent) {
		// A recycled view is reused as is, and only a missing view is inflated.
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.guide_item, null);
		}
		ImageView imageView = (ImageView) contentView.findViewById(R.id.img);
		View txtContainerView = contentView.findViewById(R.id.txt_container);
		TextView txt1View = (TextView) contentView.findViewById(R.id.txt_1);
		TextView txt2View = (TextView) contentView.findViewById(R.id.txt_2);
		Button btnView = (Button) contentView.findViewById(R.id.btn_start);
		imageView.setImageResource(this.images[position]);
		// Visibility is reset on every bind because a view recycled from the last page would
		// otherwise keep its start button.
		txtContainerView.setVisibility(View.VISIBLE);
		btnView.setVisibility(View.GONE);
		txt1View.setText(this.titles[position]);
		txt2View.setText(this.descriptions[position]);
		// With three pages, only position 2 gets the button.
		if (position == this.getCount() - 1) {
			btnView.setVisibility(View.VISIBLE);
			btnView.setOnClickListener(new GuideStartClickListener(this));
		}
		return contentView;
	}
}

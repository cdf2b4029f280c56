/*
 * Renders each shelf, a list of books, as a titled row that holds a horizontally scrolling
 * gallery. getView inflates the row layout, fills in the title, subtitle and icon for that
 * position, and attaches a new BookGalleryAdapter over the shelf's books. The gallery's tag
 * records the shelf index so that ShelfItemClickListener can look the shelf up again. Each gallery
 * adapter built is kept in galleryAdapters so that recycleGalleries can reach them all. The
 * context must be an Activity, because getView reads the window's display and the click listener
 * starts activities from it.
 */
package com.dalralio.bookstore.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalralio.bookstore.download.CommonParams;
import com.dalralio.bookstore.view.CustomGallery;
import com.dalralio.special.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ShelfListAdapter extends BaseAdapter {
    /**
     * Created once and shared by every gallery; it finds the shelf through each gallery's tag.
     */
    AdapterView.OnItemClickListener itemClickListener = new ShelfItemClickListener(this);
    /**
     * Replaced by the shelf being bound on each inflation, so it holds only the latest one.
     */
    private ArrayList currentBooks = new ArrayList();
    /**
     * Gains one entry per inflated row, including re-inflations of a position already shown;
     * nothing in this class removes entries.
     */
    private ArrayList galleryAdapters = new ArrayList();
    Context context;
    /**
     * Each element must be an ArrayList of BookItem objects, one list per shelf, in the order of
     * the title arrays.
     */
    List shelves;
    /**
     * Indexed by shelf position: positions 0, 1 and 2 take the recommend, recent and top titles,
     * and the subtitle and icon arrays below follow the same order.
     */
    private int[] titleIds = {R.string.localshop_homepage_recommend_title, R.string.localshop_homepage_recent_title,
            R.string.localshop_homepage_top_title};
    private int[] subtitleIds =
            {R.string.localshop_homepage_recommend_title_little, R.string.localshop_homepage_recent_title_little,
                    R.string.localshop_homepage_top_title_little};
    private int[] iconIds = {R.drawable.localshop_homepage_red, R.drawable.localshop_homepage_blue,
            R.drawable.localshop_homepage_green};

    public ShelfListAdapter(Activity context, List shelves) {
        super();
        this.context = context;
        this.shelves = shelves;
    }

    /**
     * Calls recycle on every gallery adapter built so far; the list is kept, so a second call
     * reaches the same adapters again.
     */
    public final void recycleGalleries() {
        if (this.galleryAdapters != null && this.galleryAdapters.size() > 0) {
            Iterator localIterator = this.galleryAdapters.iterator();
            while (localIterator.hasNext()) {
                BookGalleryAdapter localGalleryAdapter = (BookGalleryAdapter) localIterator.next();
                localGalleryAdapter.recycle();
            }
        }
    }

    @Override
    public final int getCount() {
        return this.shelves.size();
    }

    @Override
    public final Object getItem(int position) {
        // Returns the boxed position rather than the shelf list.
        return Integer.valueOf(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup viewGroup) {
        TextView titleTextView;
        TextView subtitleTextView;
        ImageView iconImageView;
        View localView = convertView;
        // Width stays 0 when the reflective call below fails, so the padding test then depends on
        // the height alone.
        int currentWidth = 0;
        int currentHeight;
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        Display localDisplay = ((Activity) this.context).getWindowManager().getDefaultDisplay();
        localDisplay.getMetrics(localDisplayMetrics);
        // Use the real screen size where the platform offers getRealMetrics
        try {
            Class.forName("android.view.Display").getMethod("getRealMetrics", DisplayMetrics.class).invoke(localDisplay, localDisplayMetrics);
            currentWidth = localDisplayMetrics.widthPixels;
            currentHeight = localDisplayMetrics.heightPixels;
        } catch (Exception e) {
            // Fallback when getRealMetrics is missing or fails: only the height is taken, from the
            // display's getHeight.
            currentHeight = localDisplay.getHeight();
            e.printStackTrace();
        }
        // A recycled view is kept only when its tag, the gallery, carries this same position. For
        // example, a view built for shelf 1 that is offered for position 2 is discarded and a new
        // row is inflated. A view that is kept is returned without rebinding.
        if (localView == null || !Integer.valueOf(position).equals(((View) localView.getTag()).getTag())) {
            localView = LayoutInflater.from(this.context).inflate(R.layout.localshop_list_item, null);
            titleTextView = (TextView) localView.findViewById(R.id.localshop_homepage_list_title);
            subtitleTextView = (TextView) localView.findViewById(R.id.localshop_homepage_list_title_sub);
            iconImageView = (ImageView) localView.findViewById(R.id.localshop_homepage_list_icon);
            titleTextView.setText(this.titleIds[position]);
            subtitleTextView.setText(this.subtitleIds[position]);
            iconImageView.setImageResource(this.iconIds[position]);
            CustomGallery overScrollGallery = (CustomGallery) localView.findViewById(R.id.grid);
            // The shelf list is handed to the new gallery adapter as is, together with the shared
            // cache directory.
            this.currentBooks = (ArrayList) this.shelves.get(position);
            BookGalleryAdapter galleryAdapter = new BookGalleryAdapter(this.context, this.currentBooks, CommonParams.cacheDir);
            overScrollGallery.setSpacing(CommonParams.gallerySpacing);
            overScrollGallery.setAdapter(galleryAdapter);
            // Start in the middle so the gallery can scroll endlessly both ways
            overScrollGallery.setSelection(1073741823);
            overScrollGallery.setOnItemClickListener(this.itemClickListener);
            // ShelfItemClickListener reads this tag to find which shelf a tap came from.
            overScrollGallery.setTag(Integer.valueOf(position));
            overScrollGallery.setCallbackDuringFling(false);
            // Kept so that recycleGalleries can reach it later.
            this.galleryAdapters.add(galleryAdapter);
            localView.setTag(overScrollGallery);
            // Extra vertical padding applies when either measured dimension is 600 or 1280 pixels;
            // for example, 800 by 1280 matches and 1080 by 1920 does not.
            if (currentWidth == 600 || currentHeight == 600 || currentHeight == 1280 || currentWidth == 1280) {
                localView.setPadding(0, 10, 0, 15);
            }
        }
        return localView;
    }
}

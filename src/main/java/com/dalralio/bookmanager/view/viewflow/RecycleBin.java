package com.dalralio.bookmanager.view.viewflow;

import android.view.View;

import java.util.ArrayList;

/**
 * A RecycleBin, which holds views, that might be reused.
 */
final class RecycleBin {

    final ViewFlow flow;

    /**
     * Views, which might be reused, if there is only one view type.
     */
    private ArrayList scrapViews;
    /**
     * Views, which might be reused. Sorted by view type.
     */
    private ArrayList[] scrapViewsByType;

    /**
     * Amount of view types.
     */
    private int viewTypeCount;

    /**
     * The scrap lists exist only after setViewTypeCount. Until then only clear can run, because a
     * type count of 0 makes its loop do nothing.
     */
    RecycleBin(final ViewFlow flow) {
        this.flow = flow;
    }

    /**
     * Clears all views from the recycler.
     */
    final void clear() {
        if (viewTypeCount == 1) {
            //Clear scrap views
            ArrayList scrap = this.scrapViews;
            int scrapCount = scrap.size();
            for (int i = 0; i < scrapCount; i++) {
                // scrapCount is read before the loop because the list shrinks. Removing from the
                // end avoids shifting elements: with size 3, indices 2, 1 and 0 are removed in
                // that order.
                flow.recycleView((View) scrap.remove(scrapCount - 1 - i));
            }
        } else {
            int typeCount = this.viewTypeCount;
            //Clear scrap views sorted by type
            for (int typeIndex = 0; typeIndex < typeCount; typeIndex++) {
                ArrayList scrap = scrapViewsByType[typeIndex];
                int scrapCount = scrap.size();
                for (int i = 0; i < scrapCount; i++) {
                    flow.recycleView((View) scrap.remove(scrapCount - 1 - i));
                }
            }
        }
    }

    /**
     * Sets the amount of view types the adapter uses. Set to 1 if it doesn't specifies any.
     * The argument must be greater than 0.
     *
     * @param viewTypeCount Amount of view types.
     */
    public final void setViewTypeCount(int viewTypeCount) {
        if (viewTypeCount > 0) {
            // Fresh lists replace the old ones, so views still held are dropped without passing
            // through recycleView.
            ArrayList[] scraps = new ArrayList[viewTypeCount];
            for (int i = 0; i < viewTypeCount; i++) {
                scraps[i] = new ArrayList();
            }
            this.viewTypeCount = viewTypeCount;
            // scrapViews is the same list as type 0, so the single-type and per-type paths share
            // storage.
            this.scrapViews = scraps[0];
            this.scrapViewsByType = scraps;
        } else {
            throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
        }
    }

    /**
     * Adds a view to this recycler.
     *
     * @param scrap {@link View} to be added.
     */
    final void addScrapView(View scrap) {
        FlowLayoutParams lp = (FlowLayoutParams) scrap.getLayoutParams();
        // A view without layout params is not kept at all. Params of another class make the cast
        // throw.
        if (lp != null) {
            int position = lp.viewType;
            // A scrapped view must leave the flow's children before it is stored for reuse.
            if (scrap.getParent() != null) {
                flow.detachViewFromParent(scrap);
            }
            if (viewTypeCount == 1) {
                scrapViews.add(scrap);
            } else {
                // viewType is not bounds-checked here; a value outside 0 to viewTypeCount-1
                // throws.
                scrapViewsByType[position].add(scrap);
            }
        }
    }

    /**
     * Returns a reusable view of the speicied position.
     *
     * @param position The position, whose view should be returned.
     * @return {@link View} for reuse or null.
     */
    final View getScrapView(int position) {
        if (viewTypeCount == 1) {
            return ViewFlow.retrieveFromScrap(scrapViews, position);
        } else {
            // Here the type comes from the adapter and is range-checked. An out-of-range type
            // yields null, as does an empty list.
            int whichScrap = flow.adapter.getItemViewType(position);
            if (whichScrap >= 0 && whichScrap < scrapViewsByType.length) {
                return ViewFlow.retrieveFromScrap(scrapViewsByType[whichScrap], position);
            }
        }
        return null;
    }
}

package com.dalralio.bookmanager.view.viewflow;

import android.database.DataSetObserver;
import android.view.View;

/**
 * Observes the backing adapter to change the data set of ViewFlow on change.
 */
final class AdapterDataObserver extends DataSetObserver {

    /**
     * The ViewFlow whose adapter this observer follows; onChanged reads and updates its indices
     * directly.
     */
    final ViewFlow flow;

    AdapterDataObserver(final ViewFlow flow) {
        this.flow = flow;
    }

    @Override
    public void onChanged() {
        // remember current view
        View currentView = flow.getChildAt(flow.currentBufferIndex);
        if (currentView != null) {

            // find current view position in new adapter
            for (int index = 0; index < flow.adapter.getCount(); index++) {
                // A child counts as found only if an adapter item equals it. When nothing matches,
                // or no child is at the buffer index, currentAdapterIndex keeps its old value
                // before reset.
                if (currentView.equals(flow.adapter.getItem(index))) {
                    flow.currentAdapterIndex = index;
                    break;
                }
            }
        }
        flow.reset();
    }

    @Override
    public void onInvalidated() {
    }
}

/*
 * Base for items shown with a lazily built icon. The icon is kept in a DrawableState as a soft
 * reference, so it can be reclaimed and is then reported as needing a load again.
 */
package com.dalralio.bookmanager.preview;

import android.graphics.drawable.Drawable;

import java.lang.ref.SoftReference;

public abstract class PreviewItem {

    protected DrawableState state;

    public abstract ItemType getType();

    public final DrawableState getState() {
        return state;
    }

    public final Drawable getDrawable() {
        return state != null && state.drawableRef != null ? (Drawable) state.drawableRef.get() : null;
    }

    // true when there is no drawable yet, or when the drawable's status is 3
    public final boolean isLoaded() {
        if (getDrawable() != null) {
            return 3 == state.status;
        } else {
            if (state == null)
                state = new DrawableState();
            state.status = 0;
            return true;
        }
    }

    /**
     * Needs a non-null state, which isLoaded creates. Status 2 marks the icon as ready for
     * PreviewManager to show.
     */
    public final void setDrawable(Drawable launchIcon) {
        state.drawableRef = new SoftReference(launchIcon);
        state.status = 2;
    }
}

/*
 * Holds the reader's current view mode number and maps it to a page color, with a background color
 * fixed at construction; the static strings are shared key and file names.
 */
package com.dalralio.pdfreader;

import android.graphics.Color;

public final class ViewMode {

    ViewMode() {
        // The background color is set only here, to rgb 199, 237, 204; no setter changes it.
        this.backgroundColor = Color.rgb(199, 237, 204);
    }

    public static String viewModeKey = "viewmode_type";

    public static String lambskinImageName = "lambskin.jpg";

    public static String goggleImageName = "goggle.jpg";

    private int viewMode = 0;

    private String backgroundName = null;

    private int backgroundColor = 0;

    public int getViewMode() {
        return viewMode;
    }

    public void setViewMode(int viewType) {
        this.viewMode = viewType;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Modes 0 to 5 each map to a fixed ARGB value, 0 and 3 both to white; any other number,
     * negatives included, falls to the default.
     */
    public int getModeColor() {
        int mModeColor;
        switch (viewMode) {
            case 0:
                mModeColor = Color.WHITE;
                break;
            case 1:
                mModeColor = 0xFF292929;
                break;
            case 2:
                mModeColor = 0xFFE9D4A1;
                break;
            case 3:
                mModeColor = Color.WHITE;
                break;
            case 4:
                mModeColor = 0xFF646464;
                break;
            case 5:
                mModeColor = 0xFFC7EECC;
                break;
            default:
                mModeColor = 0xFFFFEFD6;
        }
        return mModeColor;
    }
}

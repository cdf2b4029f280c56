/*
 * Offers six reading-mode icons. The adapter builds one ImageView per position up front and reuses
 * that same view for the row each time. Each position stands for a fixed view mode (0→0, 1→2, 2→3,
 * 3→1, 4→4, 5→5). Its icon is drawn selected when that mode is the current setting.
 * ReadModeClickListener shares this adapter's icon arrays and views to repaint the selection and
 * apply a new mode.
 */
package com.dalralio.pdfreader.settings;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalralio.pdfreader.AppSettings;
import com.dalralio.pdfreader.PdfDocumentController;
import com.dalralio.pdfreader.ViewMode;
import com.dalralio.special.R;

import java.util.ArrayList;
import java.util.List;

public final class ReadModeAdapter extends BaseAdapter {
    /**
     * Number of positions. The two icon arrays and the view list must each hold at least this many
     * entries.
     */
    int count = 6;
    PdfDocumentController mDocument;
    private int padding = 0;
    /**
     * Indexed by position, in the same order as the switch in getView and ReadModeClickListener.
     */
    int[] selectedIcons;
    int[] unselectedIcons;
    /**
     * Holds the ImageViews built in the constructor, one per position; getView returns them and
     * the click listener repaints them.
     */
    List imageViews;

    public ReadModeAdapter(Context context, PdfDocumentController mDocumentController) {
        this.mDocument = mDocumentController;
        // Fills both icon arrays in position order, so index 3, for example, is the inverse icon,
        // which maps to view mode 1.
        this.unselectedIcons = new int[]{AppSettings.READ_MODE_NORMAL_UNSELECTED, AppSettings.READ_MODE_SHADE_UNSELECTED, AppSettings.READ_MODE_GRAY_UNSELECTED, AppSettings.READ_MODE_INVERSE_UNSELECTED, AppSettings.READ_MODE_NIGHT_UNSELECTED, AppSettings.READ_MODE_PROTECTEDEYE_UNSELECTED};
        this.selectedIcons = new int[]{AppSettings.READ_MODE_NORMAL_SELECTED, AppSettings.READ_MODE_SHADE_SELECTED, AppSettings.READ_MODE_GRAY_SELECTED, AppSettings.READ_MODE_INVERSE_SELECTED, AppSettings.READ_MODE_NIGHT_SELECTED, AppSettings.READ_MODE_PROTECTEDEYE_SELECTED};
        this.imageViews = new ArrayList();
        int i = 0;
        // Starts every icon as unselected; getView later draws the current mode as selected.
        while (i < this.count) {
            ImageView mImageView = new ImageView(context);
            mImageView.setBackgroundResource(this.unselectedIcons[i]);
            this.imageViews.add(mImageView);
            i += 1;
        }
        // Pixel padding read from resources and applied to each icon in getView.
        this.padding = context.getResources().getDimensionPixelSize(R.dimen.readmode_image_padding);
    }

    @Override
    public final int getCount() {
        return this.count;
    }

    @Override
    public final Object getItem(int position) {
        // Rows carry no data object; each position's meaning is fixed by the switch in getView.
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return (long) position;
    }

    /**
     * Ignores convertView and always returns the prebuilt view for the position, so clicks can
     * later repaint the views the list actually shows.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewMode currentViewMode = AppSettings.getSettingInstanse().getCurrentViewMode();
        ImageView iv = (ImageView) this.imageViews.get(position);
        iv.setPadding(this.padding, this.padding, this.padding, this.padding);
        // Position and view mode differ for positions 1–3; for example position 1 is shown as
        // selected only when the mode is 2.
        switch (position) {
            case 0:
                if (currentViewMode.getViewMode() == 0) {
                    iv.setBackgroundResource(AppSettings.READ_MODE_NORMAL_SELECTED);
                    break;
                }
                iv.setBackgroundResource(AppSettings.READ_MODE_NORMAL_UNSELECTED);
                break;
            case 1:
                if (currentViewMode.getViewMode() == 2) {
                    iv.setBackgroundResource(AppSettings.READ_MODE_SHADE_SELECTED);
                    break;
                }
                iv.setBackgroundResource(AppSettings.READ_MODE_SHADE_UNSELECTED);
                break;
            case 2:
                if (currentViewMode.getViewMode() == 3) {
                    iv.setBackgroundResource(AppSettings.READ_MODE_GRAY_SELECTED);
                    break;
                }
                iv.setBackgroundResource(AppSettings.READ_MODE_GRAY_UNSELECTED);
                break;
            case 3:
                if (currentViewMode.getViewMode() == 1) {
                    iv.setBackgroundResource(AppSettings.READ_MODE_INVERSE_SELECTED);
                    break;
                }
                iv.setBackgroundResource(AppSettings.READ_MODE_INVERSE_UNSELECTED);
                break;
            case 4:
                if (currentViewMode.getViewMode() == 4) {
                    iv.setBackgroundResource(AppSettings.READ_MODE_NIGHT_SELECTED);
                    break;
                }
                iv.setBackgroundResource(AppSettings.READ_MODE_NIGHT_UNSELECTED);
                break;
            case 5:
                if (currentViewMode.getViewMode() == 5) {
                    iv.setBackgroundResource(AppSettings.READ_MODE_PROTECTEDEYE_SELECTED);
                    break;
                }
                iv.setBackgroundResource(AppSettings.READ_MODE_PROTECTEDEYE_UNSELECTED);
                break;
        }
        // A new listener is attached each time the view is bound, replacing the previous one on
        // the same ImageView.
        iv.setOnClickListener(new ReadModeClickListener(this, position));
        return iv;
    }
}

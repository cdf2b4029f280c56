/*
 * Handles a tap on a reading-mode icon. When the tapped mode differs from the current one, it
 * repaints the selection, saves the new mode and reloads the document page.
 */
package com.dalralio.pdfreader.settings;

import android.view.View;
import android.widget.ImageView;

import com.dalralio.pdfreader.AppSettings;
import com.dalralio.pdfreader.exception.PageLoadException;

final class ReadModeClickListener implements View.OnClickListener {
    final ReadModeAdapter adapter;
    private int position;

    ReadModeClickListener(ReadModeAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        int viewMode;
        // Applies the same position-to-mode table as ReadModeAdapter.getView; any unknown position
        // falls back to mode 0.
        switch (this.position) {
            case 0:
                viewMode = 0;
                break;
            case 1:
                viewMode = 2;
                break;
            case 2:
                viewMode = 3;
                break;
            case 3:
                viewMode = 1;
                break;
            case 4:
                viewMode = 4;
                break;
            case 5:
                viewMode = 5;
                break;
            default:
                viewMode = 0;
                break;
        }
        // Tapping the mode that is already active does nothing, which skips a needless reload.
        if (AppSettings.getSettingInstanse().getCurrentViewMode().getViewMode() != viewMode) {
            int i = 0;
            // Resets every icon to unselected first, so that exactly one icon, the tapped one, is
            // highlighted afterwards.
            while (i < this.adapter.count) {
                ((ImageView) this.adapter.imageViews.get(i)).setBackgroundResource(this.adapter.unselectedIcons[i]);
                i++;
            }
            ((ImageView) this.adapter.imageViews.get(this.position)).setBackgroundResource(this.adapter.selectedIcons[this.position]);
            // Saves the mode before the reload so that the page is rendered with the new mode.
            AppSettings.getSettingInstanse().setCurrentViewMode(viewMode);
            try {
                // A PageLoadException is only printed; the new mode stays saved and the icons stay
                // repainted even when the reload fails.
                this.adapter.mDocument.reloadPage(0, true);
            } catch (PageLoadException e) {
                e.printStackTrace();
            }
        }
    }
}

/*
 * Routes clicks on the five bottom tab buttons to ReaderPanel.selectTab, mapping display to 1,
 * share to 2, crop to 3, annotation to 4 and more to 5; other view ids are ignored.
 */
package com.dalralio.pdfreader;

import android.view.View;

import com.dalralio.special.R;

final class TabClickListener implements View.OnClickListener {

    final ReaderPanel tabLogic;

    TabClickListener(ReaderPanel tabLogic) {
        this.tabLogic = tabLogic;
    }

    @Override
    public final void onClick(View view) {
        // Tab 0, page navigation, has no button here.
        switch (view.getId()) {
            case R.id.tab_annot:
                tabLogic.selectTab(4);
                break;
            case R.id.tab_display:
                tabLogic.selectTab(1);
                break;
            case R.id.tab_share:
                tabLogic.selectTab(2);
                break;
            case R.id.tab_crop:
                tabLogic.selectTab(3);
                break;
            case R.id.tab_more:
                tabLogic.selectTab(5);
                break;
        }
    }
}

/*
 * Runs the main-mode action for MainActivity's current searchMode.
 */
package com.dalralio.bookmanager.activity;

import android.view.View;

import com.dalralio.bookmanager.BookUtils;
import com.dalralio.bookmanager.view.ShopView;
import com.dalralio.bookstore.activity.ShopViewLocal;

final class MainModeClickListener implements View.OnClickListener {
    MainModeClickListener(MainActivity mainactivity) {
        activity = mainactivity;
      
    }

    public final void onClick(View view)
    {
        // Modes other than 0, 1 and 2 do nothing.
        switch (activity.searchMode)
        {
        default:
            return;

        case 1: // '\001'
            // Mode 1 loads the PDF search URL in the shop tab at index 1, if that tab exists.
            ShopView shopview = (ShopView)activity.viewList.getTab(1);
            if (shopview != null)
            {
                shopview.loadShopUrl(BookUtils.getPdfSearchUrl());
            }
            return;

        case 2: // '\002'
            ((ShopViewLocal)activity.viewList.getTab(2)).switchCurrentView(3, 1);
            return;

        case 0: // '\0'
            // Mode 0 toggles the classification view. It opens the view if hidden; otherwise it
            // breaks out of the switch to the close step below.
            if (!activity.isClassificationShown()) {
                activity.openClassification();
                return;
            }
            break;
        }
        // Reached only from mode 0 when classification is already shown.
        if (activity.isClassificationShown())
        {
            activity.closeClassification();
            return;
        } else
        {
            return;
        }
    }

    final MainActivity activity;
}

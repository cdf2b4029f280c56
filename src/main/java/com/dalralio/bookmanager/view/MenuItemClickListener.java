/*
 * Options-menu click handler that dispatches on the clicked view's Integer tag and closes the
 * options menu afterwards, whatever the tag.
 */
package com.dalralio.bookmanager.view;

import android.content.Intent;
import android.view.View;

import com.dalralio.bookmanager.activity.MoreActivity;

final class MenuItemClickListener implements View.OnClickListener
{
    final ShelfView owner;
    
    MenuItemClickListener(ShelfView onwer)
    {
        this.owner = onwer;
    }
    
    @Override
    public final void onClick(View v)
    {
        // Tags 1 to 4 show the manage menu, show the sort dialog, toggle shelf mode, or start
        // MoreActivity. Any other tag only closes the menu, and a null tag throws on unboxing.
        Integer tag = (Integer) v.getTag();
        switch (tag)
        {
        case 1:
            // The manage menu is inflated lazily on first use, so it exists before being made
            // visible.
            if (null == owner.manageMenu)
            {
                ShelfView.inflateManageMenu(owner);
            }
            owner.manageMenu.setVisibility(View.VISIBLE);
            break;
            
        case 2:
            ShelfView.showSortDialog(owner);
            break;
            
        case 3:
            ShelfView.toggleShelfMode(owner);
            break;
            
        case 4:
            Intent intent = new Intent();
            intent.setClass(owner.activity, MoreActivity.class);
            owner.activity.startActivity(intent);
            break;
            
        default:
            break;
        }
        owner.hideOptionsMenu();
    }
    
    
}

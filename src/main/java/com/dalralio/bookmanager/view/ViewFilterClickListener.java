package com.dalralio.bookmanager.view;

import android.view.View;

import com.dalralio.bookmanager.activity.MainActivity;

final class ViewFilterClickListener implements View.OnClickListener
{
    final ShelfView owner;
    
    ViewFilterClickListener(ShelfView onwer)
    {
        this.owner = onwer;
    }
    
    @Override
    public final void onClick(View v)
    {
        int filterCategory = (Integer) v.getTag();
        // 如果是从平铺状态点击切换按钮切换到分类
        switch (filterCategory)
        {
        case 1:
            if (owner.menuState == 0)
            {
                owner.shelfAdapter.setFiltered(false);
                owner.shelfAdapter.setClassified(true);
                ((MainActivity) owner.activity).openClassification();
                owner.shelfAdapter.refresh();
            }
            else if (owner.menuState == -1)
            {
                owner.shelfAdapter.setFiltered(true);
                owner.shelfAdapter.refresh();
            }
            break;
            
        case 2:
            if (owner.menuState == 0)
            {
                owner.shelfAdapter.setShowAll(true);
                owner.shelfAdapter.setResetFilter(true);
                owner.shelfAdapter.refresh();
            }
            else if (owner.menuState == -1)
            {
                owner.shelfAdapter.showAllBooks();
                owner.shelfAdapter.refresh();
            }
            else if (owner.menuState == -2)
            {
                owner.shelfAdapter.clearSearch();
            }
            break;
            
        default:
            break;
        }
        owner.applyViewFilter(filterCategory);
    }
    
}

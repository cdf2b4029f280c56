/*
 * Listens to the CheckBox at position index in mDownTypeGroup. Checking it stores its version as
 * the item's default download type and unchecks the other boxes; unchecking it clears the tip
 * text.
 */
package com.dalralio.bookstore.activity;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.dalralio.bookstore.e.Version;

// Keeps only the checked download type selected and shows its name.
class BookDetailActivityClosure6x1
    implements android.widget.CompoundButton.OnCheckedChangeListener
{

    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        if (flag)
        {
            parent.activity.mIssueInfo.page.defaultDownType = downTypeModel.version;
            parent.activity.mDownTypeTips.setText(downTypeModel.name);
            // Loops over chapters.size(), so the group's first children must be the CheckBoxes, in
            // chapter order.
            for (int i = 0; i < parent.activity.mIssueInfo.chapters.size(); i++)
            {
                if (i != index)
                {
                    ((CheckBox)parent.activity.mDownTypeGroup.getChildAt(i)).setChecked(false);
                    // Set again because unchecking a box that was checked runs its listener with
                    // flag false, and that clears the tip text.
                    parent.activity.mDownTypeTips.setText(downTypeModel.name);
                }
            }

        } else
        {
            parent.activity.mDownTypeTips.setText(null);
        }
    }

    final BookDetailActivityClosure6 parent;
    final Version downTypeModel;
    final int index;

    BookDetailActivityClosure6x1(BookDetailActivityClosure6 closure, Version version1, int i)
    {
        parent = closure;
        downTypeModel = version1;
        index = i;
    }
}

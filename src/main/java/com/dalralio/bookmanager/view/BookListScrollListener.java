/*
 * In flat listing mode (adapter mode 2), keeps the folder hint label showing the parent directory
 * of the first visible row's first book while the list scrolls.
 */
package com.dalralio.bookmanager.view;

import android.widget.AbsListView;

import com.dalralio.bookmanager.shelf.BookHolderList;
import com.dalralio.bookmanager.shelf.BookItem;
import com.dalralio.bookmanager.shelf.ShelfAdapter;

final class BookListScrollListener implements AbsListView.OnScrollListener
{
    final ShelfView owner;
    
    BookListScrollListener(ShelfView onwer)
    {
        this.owner = onwer;
    }
    
    @Override
    public final void onScroll(AbsListView view, int firstItem, int count, int total)
    {
        if (2 == owner.shelfAdapter.getMode())
        {
            // In mode 2 each row is cast to a BookHolderList and its first item is read, so an
            // empty row would throw.
            BookHolderList item = (BookHolderList) owner.shelfAdapter.getItem(firstItem);
            BookItem first = (BookItem) item.items.get(0);
            String path = first.getFilePath();
            if (path != null)
            {
                String relDir = ShelfAdapter.getParentPath(path); // 获取相对路径
                // Comparing first means the label is only rewritten when the directory changes, so
                // scrolling within one folder leaves it untouched.
                if (!relDir.equals(owner.folderHint.getText()))
                {
                    owner.folderHint.setText(relDir);
                }
            }
        }
    }
    
    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState)
    {
    }
    
    
}

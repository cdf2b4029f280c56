/*
 * Opens BookDetailActivity for a cover tapped in one of ShelfListAdapter's galleries. The
 * gallery's tag gives the shelf index, and the tapped position, wrapped by that shelf's size,
 * gives the BookItem. That item's title, id, picture URL and cached image path go into the intent.
 * The screen opens only when ReaderUtil reports a network, and any exception along the way is
 * printed and the tap is otherwise dropped.
 */
package com.dalralio.bookstore.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dalralio.bookmanager.Logger;
import com.dalralio.bookstore.activity.BookDetailActivity;
import com.dalralio.bookstore.download.CommonParams;
import com.dalralio.bookstore.e.BookItem;
import com.dalralio.pdfreader.ReaderUtil;

import java.util.ArrayList;

final class ShelfItemClickListener implements AdapterView.OnItemClickListener {
    final ShelfListAdapter owner;

    ShelfItemClickListener(ShelfListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        try {
            // The tag is the Integer shelf index set in ShelfListAdapter.getView. In the wrap
            // below, a shelf of 5 books maps gallery position 12 to item 2. An empty shelf makes
            // the modulo throw ArithmeticException, which the catch absorbs.
            int parentTagId = (Integer) parent.getTag();
            // The gallery scrolls endlessly, so wrap the position into the shelf
            int currentItemPosition = position % ((ArrayList) this.owner.shelves.get(parentTagId)).size();
            Logger.log("onClick >>>>>>>>>>>>>>>>>>>>>>>>>>", ">>>>>>>>>>>> " + position + ";" + parentTagId + ";" + ((ArrayList) this.owner.shelves.get(parentTagId)).get(currentItemPosition));
            if (ReaderUtil.isNetworkAvailable(this.owner.context, true)) {
                // The owner's context is cast to Activity to start the screen, so the adapter must
                // be built with an Activity.
                Intent localIntent = new Intent(this.owner.context, BookDetailActivity.class);
                localIntent.putExtra("bookName", ((BookItem) ((ArrayList) this.owner.shelves.get(parentTagId)).get(currentItemPosition)).title);
                localIntent.putExtra("bookId", ((BookItem) ((ArrayList) this.owner.shelves.get(parentTagId)).get(currentItemPosition)).id);
                localIntent.setFlags(1048576);
                // The URL and file name come from the same BookItem as the title and id, which is
                // looked up again from the shelf for each field.
                String pictureUrl = ((BookItem) ((ArrayList) this.owner.shelves.get(parentTagId)).get(currentItemPosition)).picUrl;
                String imagePath = ((BookItem) ((ArrayList) this.owner.shelves.get(parentTagId)).get(currentItemPosition)).picFileName;
                localIntent.putExtra("picUrl", pictureUrl);
                // The detail screen gets a local path made of cacheDir followed directly by
                // picFileName, the name HomePageHandler derives from the picture URL.
                localIntent.putExtra("imagePath", new StringBuffer().append(CommonParams.cacheDir).append(imagePath).toString());
                ((Activity) this.owner.context).startActivity(localIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

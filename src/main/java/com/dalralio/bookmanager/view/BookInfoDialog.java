/*
 * A dialog that shows a book's name, size, modified date, last-read time and folder. refreshViews
 * builds five strings in a fixed order into items, then copies them by index into the text views
 * that findViews looked up, so findViews must run before a refresh with a non-null book. The
 * last-read time is shown as never read, today, yesterday or a compact date.
 */
package com.dalralio.bookmanager.view;

import android.content.Context;
import android.widget.TextView;

import com.dalralio.bookmanager.BookUtils;
import com.dalralio.bookmanager.shelf.BookItem;
import com.dalralio.special.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public final class BookInfoDialog extends BaseDialog {

    /**
     * The order is 0 title, 1 size, 2 modified date, 3 last read, 4 folder, and refreshViews reads
     * the entries back by these indexes.
     */
    private ArrayList items;
    private TextView fileNameView;
    private TextView fileSizeView;
    private TextView fileDateView;
    private TextView recentReadView;
    private TextView filePathView;
    private BookItem book;

    public BookInfoDialog(Context context, BookItem book) {
        super(context);
        this.items = new ArrayList();
        this.setTitle(R.string.book_info);
        this.setCustomLayout(R.layout.book_info_dialog_content);

        this.book = book;
    }

    @Override
    protected final void refreshViews() {
        if (book != null) {
            // The list is cleared on every refresh, so indexes 0 to 4 always hold the current
            // entries instead of growing on each call.
            items.clear();
            items.add(new StringHolder(book.getTitle()));
            items.add(new StringHolder(BookUtils.formatSize(book.getFileSize())));
            items.add(new StringHolder(BookUtils.formatDateCompact(new Date(book.getModifiedTime()))));
            // 0 means never read, 1 today, 2 yesterday, and the default of 100 covers any older
            // date, which is then shown in compact form.
            int recentReadType = 100;
            long recentRead = book.getLastOpenTime();
            // A last-open time below 2, such as 0 or 1, counts as never opened.
            if (2L > recentRead) {
                recentReadType = 0;
            } else {
                Calendar date0 = Calendar.getInstance();
                Date curTime = date0.getTime();
                // Dates are compared as formatted day strings, so any two times on the same
                // calendar day match; a read at 23:50 on the previous day with the current time at
                // 00:10 gives yesterday.
                SimpleDateFormat dformat = new SimpleDateFormat("yyyy-MM-dd");
                String curDate = dformat.format(curTime);
                String recentReadDate = dformat.format(new Date(recentRead));
                if (curDate.equals(recentReadDate)) {
                    recentReadType = 1;
                } else {
                    // The calendar steps back one whole day, which also crosses month and year
                    // boundaries; on the first of a month this gives the last day of the previous
                    // month.
                    date0.add(Calendar.DAY_OF_MONTH, -1);
                    curDate = dformat.format(date0.getTime());
                    if (curDate.equals(recentReadDate)) {
                        recentReadType = 2;
                    }
                }
            }
            switch (recentReadType) {
                case 0: {
                    items.add(new StringHolder(context.getString(R.string.never_read)));
                    break;
                }
                case 1: {
                    items.add(new StringHolder(context.getString(R.string.today)));
                    break;
                }
                case 2: {
                    items.add(new StringHolder(context.getString(R.string.yesterday)));
                    break;
                }
                default: {
                    items.add(new StringHolder(BookUtils.formatDateCompact(new Date(recentRead))));
                    break;
                }
            }
            String filePath = book.getFilePath();
            // This keeps the folder part before the last slash, so /sdcard/books/a.txt becomes
            // /sdcard/books; the path must contain a slash, because lastIndexOf returns -1
            // otherwise and substring throws.
            filePath = filePath.substring(0, filePath.lastIndexOf("/"));
            items.add(new StringHolder(filePath));

            fileNameView.setText(((StringHolder) items.get(0)).value);
            fileSizeView.setText(((StringHolder) items.get(1)).value);
            fileDateView.setText(((StringHolder) items.get(2)).value);
            recentReadView.setText(((StringHolder) items.get(3)).value);
            filePathView.setText(((StringHolder) items.get(4)).value);
        }
        // The base refresh runs even when no book is set.
        super.refreshViews();
    }

    @Override
    protected final void findViews() {
        fileNameView = (TextView) findViewById(R.id.file_name);
        fileSizeView = (TextView) findViewById(R.id.file_size);
        fileDateView = (TextView) findViewById(R.id.file_date);
        recentReadView = (TextView) findViewById(R.id.recent_read);
        filePathView = (TextView) findViewById(R.id.file_path);
        // This class's children are found before the base class does its own lookups.
        super.findViews();
    }

    public final void refresh() {
        // A public entry point for refreshing the dialog after the book's data has changed.
        this.refreshViews();
    }
}

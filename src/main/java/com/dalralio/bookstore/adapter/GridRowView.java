/*
 * Builds one horizontal row of equally sized cells from a GridRow. Text cells become single-line,
 * centred TextViews, image cells become ImageViews tagged with the row number and wired to the
 * adapter's click listener, and cells of any other kind add no view. Row 0 gets a different text
 * background from the other rows.
 */
package com.dalralio.bookstore.adapter;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalralio.special.R;

final class GridRowView extends LinearLayout {
    final GridRowAdapter owner;

    public GridRowView(GridRowAdapter owner, Context context, GridRow row, int rowNumber) {
        super(context);
        this.owner = owner;
        setOrientation(LinearLayout.HORIZONTAL);
        for (int k = 0; k < row.cellCount(); k++) {
            GridCell currentCell = row.getCell(k);
            // Every cell, text or image, gets the same 140 by 28 pixel slot with a 1-pixel margin
            // on each side, and each cell gets its own params object.
            LinearLayout.LayoutParams currentParams = new LinearLayout.LayoutParams(140, 28);
            currentParams.setMargins(1, 1, 1, 1);
            // Kind 0 is a text cell, kind 1 an image cell
            if (currentCell.kind == 0) {
                TextView currentTextView = new TextView(context);
                currentTextView.setSingleLine(true);
                currentTextView.setGravity(Gravity.CENTER);
                // The first row (rowNumber 0) uses a fixed colour value instead of the bg_personal
                // resource, which sets it apart from the data rows.
                if (rowNumber == 0) {
                    currentTextView.setBackgroundColor(-3355444);
                } else {
                    currentTextView.setBackgroundResource(R.color.bg_personal);
                }
                // String.valueOf accepts any value, so a null cell value shows as the text null.
                currentTextView.setText(String.valueOf(currentCell.value));
                currentTextView.setTextColor(-16777216);
                // A maximum of 130 pixels keeps the single-line text inside its 140-pixel slot.
                currentTextView.setMaxWidth(130);
                addView(currentTextView, currentParams);
            } else {
                if (currentCell.kind == 1) {
                    ImageView currentImageView = new ImageView(context);
                    currentImageView.setBackgroundResource(R.color.bg_personal);
                    // For image cells the value must be an Integer drawable resource id; any other
                    // type fails this cast.
                    currentImageView.setImageResource(((Integer) currentCell.value).intValue());
                    // GridRowClickListener parses this tag back into the selected row number.
                    currentImageView.setTag(Integer.valueOf(rowNumber));
                    currentImageView.setOnClickListener(owner.rowClickListener);
                    addView(currentImageView, currentParams);
                }
            }
        }
        // The 1-pixel cell margins leave gaps through which this row background shows, so it forms
        // the lines between cells.
        setBackgroundColor(-3355444);
    }
}

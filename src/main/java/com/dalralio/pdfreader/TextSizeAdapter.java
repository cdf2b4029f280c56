/*
 * Grid adapter of text-size choices, one cell per entry of the activity's mTextSize, each showing
 * sample text at the matching mTextSizeShadow size. A cell click goes through
 * TextSizeItemClickListener, which stores the position as the temporary size index and notifies
 * this adapter, so getView redraws the highlight on the new choice.
 */
package com.dalralio.pdfreader;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalralio.special.R;

final class TextSizeAdapter
  extends BaseAdapter
{
  final PdfReaderActivity activity;
  
  public TextSizeAdapter(PdfReaderActivity paramPdfReaderActivity)
  {
    this.activity = paramPdfReaderActivity;
  }
  
  @Override
  public final int getCount()
  {
    return this.activity.mTextSize.length;
  }
  
  @Override
  public final Object getItem(int paramInt)
  {
    return null;
  }
  
  @Override
  public final long getItemId(int paramInt)
  {
    return 0L;
  }
  
  @Override
  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    if (paramView == null) {
      paramView = this.activity.getLayoutInflater().inflate(R.layout.selection_grid, paramViewGroup, false);
    }
    TextView localTextView = (TextView)paramView.findViewById(R.id.text);
    // mTextSizeShadow needs at least as many entries as mTextSize, since getCount takes its length
    // from mTextSize.
    localTextView.setTextSize(this.activity.mTextSizeShadow[paramInt]);
    localTextView.setText("A1");
    // A fresh listener is attached on every bind, so a recycled view always reports its current
    // position.
    localTextView.setOnClickListener(new TextSizeItemClickListener(this, paramInt));
    // highlight the currently selected size
    if (this.activity.mCurrentCommentInfo.getSizeIndexTemp() == paramInt) {
      paramView.setBackgroundColor(this.activity.getResources().getColor(R.color.comment_item_pressed));
    } else {
      paramView.setBackgroundColor(-16777216);
    }
    return paramView;
  }
}

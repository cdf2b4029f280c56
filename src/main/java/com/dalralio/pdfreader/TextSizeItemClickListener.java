/*
 * Click handler for one text-size cell: stores its position as the activity's temporary size index
 * and notifies the adapter so the highlight is redrawn.
 */
package com.dalralio.pdfreader;

import android.view.View;

final class TextSizeItemClickListener
  implements View.OnClickListener
{
  final TextSizeAdapter adapter;
  final int position;
  
  TextSizeItemClickListener(TextSizeAdapter paramTextSizeAdapter, int paramInt)
  {
    this.adapter = paramTextSizeAdapter;
    this.position = paramInt;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    this.adapter.activity.mCurrentCommentInfo.setSizeIndexTemp(this.position);
    this.adapter.notifyDataSetChanged();
  }
}

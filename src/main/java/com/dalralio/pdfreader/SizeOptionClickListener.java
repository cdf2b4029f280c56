/*
 * Click handler for one entry of the pen-size list: it stores that entry's position as the
 * activity's temporary size index and notifies the adapter so its views are rebound.
 */
package com.dalralio.pdfreader;

import android.view.View;

final class SizeOptionClickListener
  implements View.OnClickListener
{
  final CommentPenSizeAdapter adapter;
  final int position;
  
  SizeOptionClickListener(CommentPenSizeAdapter paramCommentPenSizeAdapter, int paramInt)
  {
    this.adapter = paramCommentPenSizeAdapter;
    this.position = paramInt;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    this.adapter.activity.mCurrentCommentInfo.setSizeIndexTemp(this.position);
    this.adapter.notifyDataSetChanged();
  }
}

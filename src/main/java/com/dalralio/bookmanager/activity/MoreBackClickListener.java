/*
 * Back button handler for the More screen that finishes the activity.
 */
package com.dalralio.bookmanager.activity;

import android.view.View;

final class MoreBackClickListener
  implements View.OnClickListener
{
  MoreBackClickListener(MoreActivity paramMoreActivity)
  {
    this.activity = paramMoreActivity;
  }

  @Override
public final void onClick(View paramView)
  {
    this.activity.finish();
  }

  final MoreActivity activity;
}

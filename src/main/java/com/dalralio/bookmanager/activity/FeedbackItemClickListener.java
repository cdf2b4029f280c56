/*
 * Opens the FeedBack screen from the More screen, but only when ReaderUtil reports the network
 * available; otherwise the click does nothing here.
 */
package com.dalralio.bookmanager.activity;

import android.content.Intent;
import android.view.View;

import com.dalralio.pdfreader.ReaderUtil;

final class FeedbackItemClickListener
  implements View.OnClickListener
{
  FeedbackItemClickListener(MoreActivity paramMoreActivity)
  {
    this.activity = paramMoreActivity;
  }

  @Override
public final void onClick(View paramView)
  {
    if (!ReaderUtil.isNetworkAvailable(this.activity, true))
      return;
    this.activity.startActivity(new Intent(this.activity, FeedBack.class));
  }

  final MoreActivity activity;
}

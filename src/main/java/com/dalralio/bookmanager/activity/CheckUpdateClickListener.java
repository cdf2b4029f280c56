/*
 * Click handler on the More screen that creates a CallBackProxy for the activity and executes it
 * with an empty string array on every click.
 */
package com.dalralio.bookmanager.activity;

import android.view.View;

import com.dalralio.bookmanager.CallBackProxy;

final class CheckUpdateClickListener
  implements View.OnClickListener
{
  CheckUpdateClickListener(MoreActivity paramMoreActivity)
  {
    this.activity = paramMoreActivity;
  }

  @Override
public final void onClick(View paramView)
  {
    new CallBackProxy(this.activity).execute(new String[0]);
  }

  final MoreActivity activity;
}

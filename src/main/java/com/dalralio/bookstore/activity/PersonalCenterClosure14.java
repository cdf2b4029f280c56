/*
 * Closes the order dialog it was built with on any click. It makes no network check and leaves the
 * activity's state as it was.
 */
package com.dalralio.bookstore.activity;

import android.view.View;

import com.dalralio.bookstore.view.OrderDialog;

class PersonalCenterClosure14
  implements View.OnClickListener
{
  final PersonalCenter center;
  final OrderDialog dialogOrder;

  PersonalCenterClosure14(PersonalCenter paramPersonalCenter, OrderDialog paramOrderDialog)
  {
    this.center = paramPersonalCenter;
    this.dialogOrder = paramOrderDialog;
  }

  @Override
  public void onClick(View paramView)
  {
    this.dialogOrder.dismiss();
  }
}

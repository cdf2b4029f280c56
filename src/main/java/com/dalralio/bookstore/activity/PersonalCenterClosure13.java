/*
 * Confirms a free order from an order dialog. When online it shows the progress dialog, sends the
 * pid of the chosen order record and closes the dialog.
 */
package com.dalralio.bookstore.activity;

import android.view.View;

import com.dalralio.bookstore.e.OrderItem;
import com.dalralio.bookstore.view.OrderDialog;
import com.dalralio.pdfreader.ReaderUtil;

class PersonalCenterClosure13
  implements View.OnClickListener
{
  final PersonalCenter center;
  final int position;
  final OrderDialog dialogOrder;

  PersonalCenterClosure13(PersonalCenter paramPersonalCenter, int paramInt, OrderDialog paramOrderDialog)
  {
    this.center = paramPersonalCenter;
    this.position = paramInt;
    this.dialogOrder = paramOrderDialog;
  }

  @Override
  public void onClick(View paramView)
  {
    if (ReaderUtil.isNetworkAvailable(this.center.mContext, true))
    {
      this.center.mProgressDialog.show();
      // position counts from one, so position 1 reads records index 0. When offline the dialog
      // stays open and nothing is sent.
      this.center.mOrderFreeAction.orderFreeIssue(((OrderItem)this.center.mOrderListInfo.records.get(-1 + this.position)).pid);
      this.dialogOrder.dismiss();
    }
  }
}

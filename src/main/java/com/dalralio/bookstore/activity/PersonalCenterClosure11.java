/*
 * Pages through the order record list with four pagination buttons. Each button changes the page
 * number stored on the activity, requests that page with page size "10" and shows the progress
 * dialog. Moves stop at page 1 and at mTotalPageNo, and each needs the network.
 */
package com.dalralio.bookstore.activity;

import android.view.View;

import com.dalralio.pdfreader.ReaderUtil;
import com.dalralio.special.R;

class PersonalCenterClosure11
  implements View.OnClickListener
{
  final PersonalCenter center;

  PersonalCenterClosure11(PersonalCenter paramPersonalCenter)
  {
    this.center = paramPersonalCenter;
  }

  @Override
  public void onClick(View paramView)
  {
    switch (paramView.getId())
    {
    default:
      return;
    case R.id.localshop_personalcenter_firstpage_pagination:
      // On page 1 already, first and previous do nothing, so the same page is not requested twice.
      if ((ReaderUtil.isNetworkAvailable(this.center.mContext, true)) && (this.center.mCurrentOrderRecordNo != 1))
      {
        this.center.mCurrentOrderRecordNo = 1;
        this.center.mGetOrderListAction.requestOrderList(String.valueOf(this.center.mCurrentOrderRecordNo), "10");
        this.center.mProgressDialog.show();
      }
      return;
    case R.id.localshop_personalcenter_pre_pagination:
      if ((ReaderUtil.isNetworkAvailable(this.center.mContext, true)) && (this.center.mCurrentOrderRecordNo != 1))
      {
        PersonalCenter localPersonalCenter2 = this.center;
        // The page number is written back before the request, so the request and later clicks see
        // the new value. From page 3 this asks for page 2.
        localPersonalCenter2.mCurrentOrderRecordNo = (-1 + localPersonalCenter2.mCurrentOrderRecordNo);
        this.center.mGetOrderListAction.requestOrderList(String.valueOf(this.center.mCurrentOrderRecordNo), "10");
        this.center.mProgressDialog.show();
      }
      return;
    case R.id.localshop_personalcenter_next_pagination:
      // Comparing with mTotalPageNo keeps next and last from going past the final page. On page 4
      // of 5 next requests page 5; on page 5 it does nothing.
      if ((ReaderUtil.isNetworkAvailable(this.center.mContext, true)) && (this.center.mCurrentOrderRecordNo != this.center.mTotalPageNo))
      {
        PersonalCenter localPersonalCenter1 = this.center;
        localPersonalCenter1.mCurrentOrderRecordNo = (1 + localPersonalCenter1.mCurrentOrderRecordNo);
        this.center.mGetOrderListAction.requestOrderList(String.valueOf(this.center.mCurrentOrderRecordNo), "10");
        this.center.mProgressDialog.show();
      }
      return;
    case R.id.localshop_personalcenter_lastpage_pagination:
      if ((ReaderUtil.isNetworkAvailable(this.center.mContext, true)) && (this.center.mCurrentOrderRecordNo != this.center.mTotalPageNo))
      {
        this.center.mCurrentOrderRecordNo = this.center.mTotalPageNo;
        this.center.mGetOrderListAction.requestOrderList(String.valueOf(this.center.mCurrentOrderRecordNo), "10");
        this.center.mProgressDialog.show();
      }
      return;
    }
  }
}

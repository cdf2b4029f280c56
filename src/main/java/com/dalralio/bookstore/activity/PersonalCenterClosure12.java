/*
 * Gives the account change list the same four-button pagination, driven by mCurrentAccountRecordNo
 * and bounded by 1 and mTotalAccountPageNo. Each valid move needs the network. It stores the new
 * page on the activity, requests it with page size "10" and shows the progress dialog.
 */
package com.dalralio.bookstore.activity;

import android.view.View;

import com.dalralio.bookmanager.Logger;
import com.dalralio.pdfreader.ReaderUtil;
import com.dalralio.special.R;

class PersonalCenterClosure12
  implements View.OnClickListener
{
  final PersonalCenter center;

  PersonalCenterClosure12(PersonalCenter paramPersonalCenter)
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
      // On page 1, first and previous are ignored, so these buttons never take the page number
      // below 1.
      if ((ReaderUtil.isNetworkAvailable(this.center.mContext, true)) && (this.center.mCurrentAccountRecordNo != 1))
      {
        this.center.mCurrentAccountRecordNo = 1;
        this.center.mGetAccountChangeListAction.requestAccountChangeList(String.valueOf(this.center.mCurrentAccountRecordNo), "10");
        this.center.mProgressDialog.show();
      }
      return;
    case R.id.localshop_personalcenter_pre_pagination:
      if ((ReaderUtil.isNetworkAvailable(this.center.mContext, true)) && (this.center.mCurrentAccountRecordNo != 1))
      {
        PersonalCenter localPersonalCenter2 = this.center;
        // The decrement comes before the request so the activity's page number matches the page
        // asked for. Page 2 becomes page 1.
        localPersonalCenter2.mCurrentAccountRecordNo = (-1 + localPersonalCenter2.mCurrentAccountRecordNo);
        this.center.mGetAccountChangeListAction.requestAccountChangeList(String.valueOf(this.center.mCurrentAccountRecordNo), "10");
        this.center.mProgressDialog.show();
      }
      return;
    case R.id.localshop_personalcenter_next_pagination:
      // On the final page, next and last are ignored. With 3 pages, next from page 2 requests page
      // 3.
      if ((ReaderUtil.isNetworkAvailable(this.center.mContext, true)) && (this.center.mCurrentAccountRecordNo != this.center.mTotalAccountPageNo))
      {
        PersonalCenter localPersonalCenter1 = this.center;
        localPersonalCenter1.mCurrentAccountRecordNo = (1 + localPersonalCenter1.mCurrentAccountRecordNo);
        this.center.mGetAccountChangeListAction.requestAccountChangeList(String.valueOf(this.center.mCurrentAccountRecordNo), "10");
        this.center.mProgressDialog.show();
      }
      return;
    case R.id.localshop_personalcenter_lastpage_pagination:
      // The debug line is written on every last-page click, even when the network check that
      // follows fails.
      Logger.debug("paginationClickListener **************** ", "click on last page");
      if ((ReaderUtil.isNetworkAvailable(this.center.mContext, true)) && (this.center.mCurrentAccountRecordNo != this.center.mTotalAccountPageNo))
      {
        this.center.mCurrentAccountRecordNo = this.center.mTotalAccountPageNo;
        this.center.mGetAccountChangeListAction.requestAccountChangeList(String.valueOf(this.center.mCurrentAccountRecordNo), "10");
        this.center.mProgressDialog.show();
      }
      return;
    }
  }
}

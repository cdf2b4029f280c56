/*
 * Submits a recharge card number when online. Blank input shows the empty-card tip. A well-formed
 * number shows the progress dialog and sends the recharge request. Anything else shows the
 * invalid-card tip.
 */
package com.dalralio.bookstore.activity;

import android.view.View;

import com.dalralio.bookstore.download.LocalShopUtil;
import com.dalralio.pdfreader.ReaderUtil;
import com.dalralio.special.R;

class PersonalCenterClosure9
  implements View.OnClickListener
{
  final PersonalCenter center;

  PersonalCenterClosure9(PersonalCenter paramPersonalCenter)
  {
    this.center = paramPersonalCenter;
  }

  @Override
  public void onClick(View paramView)
  {
    if (ReaderUtil.isNetworkAvailable(this.center.mContext, true))
    {
      String str = this.center.mRechargeEditText.getText().toString().trim();
      if (("".equals(str)) || (str == null))
      {
        LocalShopUtil.showToast(this.center.mContext.getString(R.string.localshop_personalcenter_count_recharge_emptycard_tips), this.center.mContext);
        return;
      }
      // A recharge card number is exactly 12 letters or digits
      if ((!"".equals(str)) && (str != null) && (str.matches("[0-9A-Za-z]{12}")))
      {
        this.center.mProgressDialog.show();
        this.center.mRechargeAction.recharge(str);
        return;
      }
      // Reached for non-empty input of the wrong shape, such as 11 characters or 12 with a hyphen.
      LocalShopUtil.showToast(this.center.mContext.getString(R.string.localshop_personalcenter_count_recharge_errorcard_tips), this.center.mContext);
    }
  }
}

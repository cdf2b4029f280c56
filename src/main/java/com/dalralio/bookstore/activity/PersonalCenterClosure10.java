/*
 * Starts a payment order for the amount typed in mAlipayEditText. This happens only when
 * MobileSecurePayHelper.detectMobile_sp returns true and the network is available. It then shows
 * the progress dialog and requests the order. Empty, zero or unparsable amounts only show a tip
 * toast and send nothing.
 */
package com.dalralio.bookstore.activity;

import android.view.View;

import com.dalralio.bookstore.alipay.MobileSecurePayHelper;
import com.dalralio.bookstore.download.LocalShopUtil;
import com.dalralio.pdfreader.ReaderUtil;
import com.dalralio.special.R;

class PersonalCenterClosure10
  implements View.OnClickListener
{
  final PersonalCenter center;

  PersonalCenterClosure10(PersonalCenter paramPersonalCenter)
  {
    this.center = paramPersonalCenter;
  }

  @Override
  public void onClick(View paramView)
  {
    boolean bool = new MobileSecurePayHelper(this.center.mContext).detectMobile_sp();
    if ((bool) && (ReaderUtil.isNetworkAvailable(this.center.mContext, true)))
    {
      String str = this.center.mAlipayEditText.getText().toString().trim();
      if (("".equals(str)) || (str == null) || (isZeroOrInvalid(str)))
      {
        LocalShopUtil.showToast(this.center.getSring(R.string.localshop_personalcenter_alipay_tip_null), this.center.mContext);
        return;
      }
      this.center.mProgressDialog.show();
      this.center.mGetAlipayOrderInfoAction.requestAlipayOrder(str);
    }
  }

  /**
   * Returns true for text that parses to zero, such as "0" or "0.00", and for text Double cannot
   * parse, such as "abc". "5" returns false.
   */
  private static boolean isZeroOrInvalid(String str)
  {
    try
    {
      return Double.parseDouble(str) == 0.0D;
    }
    catch (NumberFormatException e)
    {
      return true;
    }
  }
}

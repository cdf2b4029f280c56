package com.dalralio.bookmanager.view;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * OK button handler for a page's JavaScript alert shown by ShopChromeClient.
 */
final class JsAlertOkListener implements DialogInterface.OnClickListener {
  final ShopChromeClient owner;
  final JsResult result;

  JsAlertOkListener(ShopChromeClient client,JsResult result){
    this.owner = client;
    this.result = result;
  }
  /**
   * This method will be invoked when a button in the dialog is clicked.
   *
   * @param dialog the dialog that received the click
   * @param which  the button that was clicked (ex.
   *               {@link DialogInterface#BUTTON1}) or the position
   */
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // The page script stays blocked until the result is confirmed, so this call is what lets it go
    // on.
    this.result.confirm();
  }
}

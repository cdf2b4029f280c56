package com.dalralio.bookmanager.view;

import android.content.DialogInterface;
import android.view.View;
import android.webkit.JsPromptResult;
import android.widget.EditText;

import com.dalralio.special.R;

/**
 * OK button handler for a JavaScript prompt; it reads the typed text back from the dialog's own
 * view.
 */
final class JsPromptOkListener implements DialogInterface.OnClickListener {
  final ShopChromeClient owner;
  final JsPromptResult result;
  final View dialogView;

  JsPromptOkListener(ShopChromeClient client, View view,JsPromptResult result){
    this.owner = client;
    this.dialogView = view;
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
      // dialogView must be the inflated prom_dialog layout, since only its hierarchy is searched
      // for EditText_PROM.
      EditText promContentEdit = (EditText) this.dialogView.findViewById(R.id.EditText_PROM);
      String v = promContentEdit.getText().toString();
      // Whatever was typed, even an empty string, becomes the return value of the page's prompt().
      this.result.confirm(v);
  }
}

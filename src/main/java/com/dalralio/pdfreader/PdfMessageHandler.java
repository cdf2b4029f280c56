package com.dalralio.pdfreader;

import android.os.Handler;
import android.os.Message;

/**
 * Built with no Looper argument, so it runs on the thread that constructed the controller.
 */
final class PdfMessageHandler
  extends Handler
{
  final PdfDocumentController controller;
  
  PdfMessageHandler(PdfDocumentController paramPdfDocumentController)
  {
    this.controller = paramPdfDocumentController;
  }
  
  @Override
  public final void handleMessage(Message paramMessage)
  {
    super.handleMessage(paramMessage);
    switch (paramMessage.what)
    {
    case 259:
    {
      // page is available
      this.controller.openCurrentPage();
      // 290 reaches the UI handler one second after the page opens.
      Message localMessage = new Message();
      localMessage.what = 290;
      this.controller.getUiHandler().sendMessageDelayed(localMessage, 1000L);
      break;
    }
    case 260:
      // page is missing, unless the render thread has brought it in since this message was sent
      this.controller.closeCurrentPage();
      this.controller.openCurrentPage();
      break;
    case 263:
      TextSelectAction.getInstanse().hideSelect();
      break;
    default:
      break;
    }
  }
}

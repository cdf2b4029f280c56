/*
 * Default PageChangeListener that ignores both events, so the controller can notify its listener
 * without a null check.
 */
package com.dalralio.pdfreader;

final class NoOpPageChangeListener
  implements PageChangeListener
{
  final PdfDocumentController controller;
  
  private NoOpPageChangeListener(PdfDocumentController paramPdfDocumentController)
  {
    this.controller = paramPdfDocumentController;
  }
  
  /**
   * The byte argument is ignored; it only selects this package-visible constructor.
   */
  NoOpPageChangeListener(PdfDocumentController paramPdfDocumentController, byte paramByte)
  {
    this(paramPdfDocumentController);
  }
  
  @Override
  public final void onPageLoaded() {}
  
  @Override
  public final void onPageUnloaded() {}
}

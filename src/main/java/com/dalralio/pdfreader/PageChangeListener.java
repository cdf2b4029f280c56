/*
 * Callbacks PdfDocumentController invokes as it binds or clears the current page.
 */
package com.dalralio.pdfreader;

abstract interface PageChangeListener
{
  public abstract void onPageLoaded();
  
  public abstract void onPageUnloaded();
}

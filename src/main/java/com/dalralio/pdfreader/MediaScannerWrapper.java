/*
 * Connects to the Android media scanner when constructed and asks it to scan file paths. connect()
 * completes asynchronously, so scanFile does nothing and returns false until
 * onMediaScannerConnected has set isConnected.
 */
package com.dalralio.pdfreader;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

public final class MediaScannerWrapper
  implements MediaScannerConnection.MediaScannerConnectionClient
{
  private boolean scanCompleted = false;
  private boolean isConnected = false;
  private MediaScannerConnection scanner;
  
  public MediaScannerWrapper(Context paramContext)
  {
    this.scanner = new MediaScannerConnection(paramContext, this);
    this.scanner.connect();
  }
  
  public final boolean scanFile(String paramString)
  {
    if (this.isConnected)
    {
      // Reset before each request; onScanCompleted sets it again when the scanner reports the file
      // done.
      this.scanCompleted = false;
      this.scanner.scanFile(paramString, null);
      return true;
    }
    return false;
  }
  
  @Override
  public final void onMediaScannerConnected()
  {
    this.isConnected = true;
  }
  
  @Override
  public final void onScanCompleted(String paramString, Uri paramUri)
  {
    this.scanCompleted = true;
  }
}

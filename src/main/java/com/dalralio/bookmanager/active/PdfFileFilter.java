/*
 * Accepts non-hidden directories and files named with a .pdf or .sxd extension in all-lower or
 * all-upper case, so Book.Pdf is rejected.
 */
package com.dalralio.bookmanager.active;

import android.os.Build;

import java.io.File;
import java.io.FileFilter;

public final class PdfFileFilter implements FileFilter
{
  public final boolean accept(File paramFile)
  {
    boolean bool = false;
    // From API 17 on, direct children of /storage must also exist and be readable and writable.
    if (((Build.VERSION.SDK_INT < 17) || (paramFile == null) || (!paramFile.getParentFile().getAbsolutePath().equals("/storage")) || ((!paramFile.isHidden()) && (paramFile.exists()) && (paramFile.canRead()) && (paramFile.canWrite()))) && (!paramFile.isHidden()))
    {
      if (paramFile.isDirectory())
        bool = true;
      else {
        String str = paramFile.getName();
        int i = str.lastIndexOf(".");
        if ((i != -1) && (i != -1 + str.length()) && ((str.endsWith(".pdf")) || (str.endsWith(".sxd")) || (str.endsWith(".PDF")) || (str.endsWith(".SXD"))))
          bool = true;
      }
    }
    return bool;
  }
}

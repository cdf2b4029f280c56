/*
 * Holds an Activity reference for reader code, next to a static map that every instance shares.
 */
package com.dalralio.pdfreader;

import android.app.Activity;

import java.util.HashMap;

public final class ActivityHelper
  implements ReaderMarkerInterface
{
  protected static HashMap cache = new HashMap();
  protected Activity activity;
  
  ActivityHelper(Activity paramActivity)
  {
    this.activity = paramActivity;
  }
}

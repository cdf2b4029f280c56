/*
 * Binder interface with one no-argument call that may fail with RemoteException.
 */
package com.dalralio.pdfreader;

import android.os.IInterface;
import android.os.RemoteException;

public abstract interface RemoteCallback
  extends IInterface
{
  public abstract void invoke()
    throws RemoteException;
}

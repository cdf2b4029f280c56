/*
 * Binder interface for an event-recording service: callers switch it on or off, record events or
 * query an int per event id, and register or unregister remote callbacks.
 */
package com.dalralio.pdfreader;

import android.os.IInterface;
import android.os.RemoteException;

public interface IMicroBackService extends IInterface {

    public void setEnabled(boolean enabled) throws RemoteException;

    public int recordEvent(String eventId, String eventValue, boolean isBacthEvent)
            throws RemoteException;

    public int queryValue(String eventId) throws RemoteException;

    public void registerCallback(RemoteCallback callback) throws RemoteException;

    public void unregisterCallback(RemoteCallback callback) throws RemoteException;
}

/*
 * Client side of IMicroBackService for a service reached through a binder. Each call obtains
 * request and reply parcels, writes the interface token and then the arguments in a fixed order,
 * sends a blocking transaction under a numeric code, and reads back any remote exception and then
 * the result. The codes 1 to 5 and the argument order must stay in step with
 * MicroBackServiceStub.onTransact, which reads the parcel in the same sequence. Parcels are
 * recycled in finally blocks, so they go back to the pool even when transact or readException
 * throws.
 */
package com.dalralio.pdfreader;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class MicroBackServiceProxy implements IMicroBackService {
    /**
     * Binder of the service; every call goes through it, and asBinder hands it back unchanged.
     */
    private IBinder remote;

    MicroBackServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public final int recordEvent(String eventId, String eventValue, boolean flush) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
            _data.writeInterfaceToken("com.dalralio.pdfreader.MicroBackSendService");
            _data.writeString(eventId);
            _data.writeString(eventValue);
            // Booleans travel as an int, 1 for true and 0 for false; the stub reads any nonzero
            // value as true.
            _data.writeInt(flush?1:0);
            // Code 1 with flags 0, so the call blocks until the service has written its reply.
            remote.transact(1, _data, _reply, 0);
            // Rethrows an exception the service wrote into the reply, which is why it comes before
            // the int result is read.
            _reply.readException();
            _result = _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    @Override
    public final int queryValue(String eventId) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
            _data.writeInterfaceToken("com.dalralio.pdfreader.MicroBackSendService");
            _data.writeString(eventId);
            // Code 2; only the event id is sent, and the reply carries the int that queryValue
            // returned on the service side.
            remote.transact(2, _data, _reply, 0);
            _reply.readException();
            _result = _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    @Override
    public final void registerCallback(RemoteCallback callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.dalralio.pdfreader.MicroBackSendService");
            IBinder _callback;
            // A null callback is written as a null binder instead of causing a
            // NullPointerException here.
            _callback = (callback != null) ? callback.asBinder() : null;
            _data.writeStrongBinder(_callback);
            // Code 4 registers; unregisterCallback sends the same payload under code 5.
            remote.transact(4, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final void setEnabled(boolean enabled) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.dalralio.pdfreader.MicroBackSendService");
            _data.writeInt(enabled?1:0);
            // Code 3; no result follows, only a possible exception.
            remote.transact(3, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final IBinder asBinder() {
        return remote;
    }

    @Override
    public final void unregisterCallback(RemoteCallback callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.dalralio.pdfreader.MicroBackSendService");
            IBinder _callback;
            _callback = (callback != null) ? callback.asBinder() : null;
            _data.writeStrongBinder(_callback);
            remote.transact(5, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

}

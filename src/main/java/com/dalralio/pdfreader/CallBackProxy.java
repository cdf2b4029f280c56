/*
 * Client-side binder proxy for the callback interface: invoke() sends transaction code 1 carrying
 * only the interface token and no arguments.
 */
package com.dalralio.pdfreader;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class CallBackProxy implements RemoteCallback {

    private IBinder remote;

    CallBackProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public final void invoke() throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.dalralio.pdfreader.ICallBack");
            // FLAG_ONEWAY with a null reply parcel means the caller does not wait, and nothing
            // comes back, not even an exception.
            remote.transact(1, _data, null, IBinder.FLAG_ONEWAY);
        } finally {
            _data.recycle();
        }
    }

    @Override
    public final IBinder asBinder() {
        return remote;
    }

}

/*
 * Server side of a Binder callback. A same-process caller gets the RemoteCallback object itself
 * and a remote one gets a CallBackProxy, while incoming transactions are unpacked to call the
 * subclass's invoke().
 */
package com.dalralio.pdfreader;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class CallBackStub extends Binder implements RemoteCallback {

	public CallBackStub() {
		attachInterface(this, "com.dalralio.pdfreader.ICallBack");
	}

	public static RemoteCallback asInterface(IBinder obj) {
		if (obj == null)
			return null;
		// A same-process binder returns this stub from queryLocalInterface, so calls skip
		// parceling; otherwise a proxy wraps the binder.
		IInterface iin = obj.queryLocalInterface("com.dalralio.pdfreader.ICallBack");
		if (iin != null && (iin instanceof RemoteCallback)) {
			return (RemoteCallback) iin;
		}
		return new CallBackProxy(obj);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString("com.dalralio.pdfreader.ICallBack");
				return true;
			case FIRST_CALL_TRANSACTION:
				// enforceInterface checks the descriptor token sent with the call. invoke takes no
				// arguments and nothing is written to reply; unknown codes fall through to
				// Binder's default handling.
				data.enforceInterface("com.dalralio.pdfreader.ICallBack");
				this.invoke();
				return true;
		}
		return super.onTransact(code, data, reply, flags);
	}
	
}

/*
 * Service-side base for IMicroBackService: a subclass supplies the five methods, and onTransact
 * unpacks each incoming parcel by code and calls the matching one. asInterface gives callers
 * either this object itself, when the binder is local, or a MicroBackServiceProxy that marshals
 * every call into parcels. Codes and argument order here mirror those written by the proxy.
 */
package com.dalralio.pdfreader;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class MicroBackServiceStub extends Binder implements IMicroBackService {

    public MicroBackServiceStub() {
        // Registering under the descriptor is what lets queryLocalInterface on this binder return
        // the object, so same-process callers skip parceling.
        attachInterface(this, "com.dalralio.pdfreader.MicroBackSendService");
    }

    public static IMicroBackService asInterface(IBinder obj) {
        // A null binder yields null rather than a proxy around nothing.
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface("com.dalralio.pdfreader.MicroBackSendService");
        if (iin != null && iin instanceof IMicroBackService) {
            return (IMicroBackService) iin;
        }
        return new MicroBackServiceProxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            // Answers the framework's descriptor query with the same string the proxy writes as
            // its token.
            case INTERFACE_TRANSACTION:
                reply.writeString("com.dalralio.pdfreader.MicroBackSendService");
                return true;
            case 1: {
                // enforceInterface throws SecurityException when the token differs, so a parcel
                // meant for another interface is never read as arguments.
                data.enforceInterface("com.dalralio.pdfreader.MicroBackSendService");
                String _arg0 = data.readString();
                String _arg1 = data.readString();
                // Any nonzero int is true, matching the proxy's 1 or 0.
                boolean _arg2 = data.readInt() != 0;
                int _result = recordEvent(_arg0, _arg1, _arg2);
                // writeNoException must precede the result, because the proxy calls readException
                // before readInt.
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case 2: {
                data.enforceInterface("com.dalralio.pdfreader.MicroBackSendService");
                String _arg0 = data.readString();
                int _result = queryValue(_arg0);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case 3: {
                data.enforceInterface("com.dalralio.pdfreader.MicroBackSendService");
                boolean _arg0;
                _arg0 = data.readInt() != 0;
                setEnabled(_arg0);
                reply.writeNoException();
                return true;
            }
            case 4: {
                data.enforceInterface("com.dalralio.pdfreader.MicroBackSendService");
                RemoteCallback _arg0;
                _arg0 = CallBackStub.asInterface(data.readStrongBinder());
                registerCallback(_arg0);
                reply.writeNoException();
                return true;
            }
            case 5: {
                data.enforceInterface("com.dalralio.pdfreader.MicroBackSendService");
                RemoteCallback _arg0;
                _arg0 = CallBackStub.asInterface(data.readStrongBinder());
                unregisterCallback(_arg0);
                reply.writeNoException();
                return true;
            }

        }
        // Codes other than those above go to Binder's own handling, which returns false for codes
        // it does not know.
        return super.onTransact(code, data, reply, flags);
    }

}

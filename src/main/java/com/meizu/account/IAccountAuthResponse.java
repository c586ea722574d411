/*
 * Declares the callback through which account requests report back: a result bundle, an error code
 * with a message, or a bundle for starting an intent. Stub is the receiving side. Its constructor
 * binds it to DESCRIPTOR, and onTransact unpacks each incoming Binder call by transaction code and
 * forwards it to the matching abstract method that a subclass implements.
 */
package com.meizu.account;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface IAccountAuthResponse extends IInterface {
    public abstract void onResult(Bundle result)
            throws RemoteException;

    public abstract void onError(int code, String error)
            throws RemoteException;

    public abstract void onStartIntent(Bundle bundle)
            throws RemoteException;

    public static abstract class Stub extends Binder
            implements IAccountAuthResponse {
        private static final String DESCRIPTOR = "com.meizu.account.IAccountAuthResponse";
        /**
         * The sending side must use these same numbers, because onTransact picks the method by the
         * code alone.
         */
        static final int TRANSACTION_onResult = 1;
        static final int TRANSACTION_onError = 2;
        static final int TRANSACTION_onStartIntent = 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAccountAuthResponse asInterface(IBinder obj) {
            // A null binder yields null. A binder in this process that was attached under
            // DESCRIPTOR is returned as is. Any other binder is wrapped in a new
            // AccountAuthResponseProxy.
            IInterface iInterface;
            if (obj == null) {
                iInterface = null;
            } else {
                IInterface localInterface = obj.queryLocalInterface(DESCRIPTOR);
                if ((localInterface != null) && (localInterface instanceof IAccountAuthResponse))
                    iInterface = localInterface;
                else {
                    iInterface = new AccountAuthResponseProxy(obj);
                }
            }
            return (IAccountAuthResponse)iInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                default:
                    return super.onTransact(code, data, reply, flags);
                // Answers the framework's descriptor query, so a caller can check which interface
                // this binder serves.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onResult:
                    // enforceInterface reads the descriptor token the caller wrote first and
                    // throws if it differs, so the payload is only read from callers of this
                    // interface.
                    data.enforceInterface(DESCRIPTOR);
                    Bundle result;
                    // A leading int flags whether a Bundle follows: nonzero means one was written,
                    // and zero means the caller passed null.
                    if (data.readInt() != 0)
                        result = Bundle.CREATOR.createFromParcel(data);
                    else
                        result = null;
                    onResult(result);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onError:
                    data.enforceInterface(DESCRIPTOR);
                    int errorCode = data.readInt();
                    String error = data.readString();
                    onError(errorCode, error);
                    reply.writeNoException();
                    return true;
                // This case has no body, so code 3 leaves the switch and is handled by the lines
                // after it, while codes that are not listed end in default.
                case TRANSACTION_onStartIntent:
            }
            data.enforceInterface(DESCRIPTOR);
            Bundle intentBundle;
            if (data.readInt() != 0)
                intentBundle = Bundle.CREATOR.createFromParcel(data);
            else
                intentBundle = null;
            onStartIntent(intentBundle);
            reply.writeNoException();
            return true;
        }
    }
}

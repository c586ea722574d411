/*
 * Defines the Binder contract for asking a service to initialise, log in, pay or exit. Each
 * request carries an optional Bundle and an IAccountAuthResponse that receives the outcome. Stub
 * is the service side: for every request, onTransact reads the bundle and then the response
 * binder, and calls the matching abstract method. Outcomes travel back through the response
 * object, while the Binder reply only carries the no-exception marker. asInterface turns a raw
 * service binder into either the local object or a proxy.
 */
package com.meizu.account;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface IAccountAuthService extends IInterface {
    public abstract void requestLogin(Bundle bundle, IAccountAuthResponse response)
            throws RemoteException;

    public abstract void requestPay(Bundle bundle, IAccountAuthResponse response)
            throws RemoteException;

    public abstract void requestExit(Bundle bundle, IAccountAuthResponse response)
            throws RemoteException;

    public abstract void init(Bundle bundle, IAccountAuthResponse response)
            throws RemoteException;

    public static abstract class Stub extends Binder
            implements IAccountAuthService {
        private static final String DESCRIPTOR = "com.meizu.account.IAccountAuthService";
        /**
         * Codes 1 to 4 select the request in onTransact, and the proxy side must send identical
         * values.
         */
        static final int TRANSACTION_requestLogin = 1;
        static final int TRANSACTION_requestPay = 2;
        static final int TRANSACTION_requestExit = 3;
        static final int TRANSACTION_init = 4;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. Returns the object itself when the binder lives in this
         * process and was attached under DESCRIPTOR. Otherwise it returns a new
         * AccountAuthServiceProxy around the binder.
         */
        public static IAccountAuthService asInterface(IBinder obj) {
            IInterface iInterface;
            if (obj == null) {
                iInterface = null;
            } else {
                IInterface localInterface = obj.queryLocalInterface(DESCRIPTOR);
                if ((localInterface != null) && (localInterface instanceof IAccountAuthService))
                    iInterface = localInterface;
                else {
                    iInterface = new AccountAuthServiceProxy(obj);
                }
            }
            return (IAccountAuthService)iInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                default:
                    return super.onTransact(code, data, reply, flags);
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_requestLogin:
                    // Rejects a parcel whose leading descriptor token does not match, before
                    // anything else is read.
                    data.enforceInterface(DESCRIPTOR);
                    Bundle loginBundle;
                    // The read order must mirror what the sender wrote: the presence flag, then
                    // the Bundle if the flag is nonzero, then the callback binder.
                    if (data.readInt() != 0)
                        loginBundle = Bundle.CREATOR.createFromParcel(data);
                    else
                        loginBundle = null;
                    IAccountAuthResponse loginResponse;
                    // The callback arrives as a raw binder and is turned back into an
                    // IAccountAuthResponse. A null binder gives a null response, which is passed
                    // to requestLogin unchanged.
                    loginResponse = IAccountAuthResponse.Stub.asInterface(data.readStrongBinder());
                    requestLogin(loginBundle, loginResponse);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_requestPay:
                    data.enforceInterface(DESCRIPTOR);
                    Bundle payBundle;
                    if (data.readInt() != 0)
                        payBundle = Bundle.CREATOR.createFromParcel(data);
                    else
                        payBundle = null;
                    IAccountAuthResponse payResponse;
                    payResponse = IAccountAuthResponse.Stub.asInterface(data.readStrongBinder());
                    requestPay(payBundle, payResponse);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_requestExit:
                    data.enforceInterface(DESCRIPTOR);
                    Bundle exitBundle;
                    if (data.readInt() != 0)
                        exitBundle = Bundle.CREATOR.createFromParcel(data);
                    else
                        exitBundle = null;
                    IAccountAuthResponse exitResponse;
                    exitResponse = IAccountAuthResponse.Stub.asInterface(data.readStrongBinder());
                    requestExit(exitBundle, exitResponse);
                    reply.writeNoException();
                    return true;
                // No body here: code 4 drops out of the switch to the init handling below, while
                // unknown codes go to Binder through default.
                case TRANSACTION_init:
            }
            data.enforceInterface(DESCRIPTOR);
            Bundle initBundle;
            if (data.readInt() != 0)
                initBundle = Bundle.CREATOR.createFromParcel(data);
            else
                initBundle = null;
            IAccountAuthResponse initResponse;
            initResponse = IAccountAuthResponse.Stub.asInterface(data.readStrongBinder());
            init(initBundle, initResponse);
            reply.writeNoException();
            return true;
        }
    }
}

/*
 * Sends IAccountAuthService requests across a binder. The four public calls differ only in their
 * transaction code, and each one goes through call. call writes the interface token, the Bundle
 * with its presence flag, and then the response's binder. Sending and recycling are done by
 * AccountAuthResponseProxy's static helpers.
 */
package com.meizu.account;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Remote side of IAccountAuthService: writes each call as IAccountAuthService.Stub's onTransact
 * reads it.
 */
class AccountAuthServiceProxy implements IAccountAuthService {
    private IBinder mRemote;

    AccountAuthServiceProxy(IBinder remote) {
        mRemote = remote;
    }

    public IBinder asBinder() {
        return mRemote;
    }

    public void requestLogin(Bundle bundle, IAccountAuthResponse response) throws RemoteException {
        call(Stub.TRANSACTION_requestLogin, bundle, response);
    }

    public void requestPay(Bundle bundle, IAccountAuthResponse response) throws RemoteException {
        call(Stub.TRANSACTION_requestPay, bundle, response);
    }

    public void requestExit(Bundle bundle, IAccountAuthResponse response) throws RemoteException {
        call(Stub.TRANSACTION_requestExit, bundle, response);
    }

    public void init(Bundle bundle, IAccountAuthResponse response) throws RemoteException {
        call(Stub.TRANSACTION_init, bundle, response);
    }

    private void call(int code, Bundle bundle, IAccountAuthResponse response) throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken("com.meizu.account.IAccountAuthService");
        AccountAuthResponseProxy.writeBundle(data, bundle);
        // A null response is still written, as a null binder, so the Stub always finds a binder
        // slot after the Bundle.
        data.writeStrongBinder(response != null ? response.asBinder() : null);
        AccountAuthResponseProxy.transact(mRemote, code, data);
    }
}

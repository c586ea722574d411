/*
 * Sends the three IAccountAuthResponse callbacks across a binder. Each method builds a Parcel
 * headed by the interface token, appends its arguments in the order the Stub reads them, and hands
 * the parcel to transact. transact and writeBundle are static and package-visible, so
 * AccountAuthServiceProxy reuses them and both proxies share one parcel layout.
 */
package com.meizu.account;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Remote side of IAccountAuthResponse: writes each call as IAccountAuthResponse.Stub's onTransact
 * reads it.
 */
class AccountAuthResponseProxy implements IAccountAuthResponse {
    private IBinder mRemote;

    AccountAuthResponseProxy(IBinder remote) {
        mRemote = remote;
    }

    public IBinder asBinder() {
        return mRemote;
    }

    public void onResult(Bundle result) throws RemoteException {
        Parcel data = obtain();
        writeBundle(data, result);
        transact(mRemote, Stub.TRANSACTION_onResult, data);
    }

    public void onError(int code, String error) throws RemoteException {
        Parcel data = obtain();
        // The code goes in before the message, matching the order of the onError parameters.
        data.writeInt(code);
        data.writeString(error);
        transact(mRemote, Stub.TRANSACTION_onError, data);
    }

    public void onStartIntent(Bundle bundle) throws RemoteException {
        Parcel data = obtain();
        writeBundle(data, bundle);
        transact(mRemote, Stub.TRANSACTION_onStartIntent, data);
    }

    private static Parcel obtain() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken("com.meizu.account.IAccountAuthResponse");
        return data;
    }

    /**
     * Flags 0 make this a synchronous call. readException rethrows any exception the remote side
     * wrote into the reply. The finally block recycles both parcels on every path, so a caller
     * must not touch data after this returns.
     */
    static void transact(IBinder remote, int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * An int flags presence first (0 for null), then the Bundle, as the Stubs read it.
     */
    static void writeBundle(Parcel data, Bundle bundle) {
        if (bundle != null) {
            data.writeInt(1);
            bundle.writeToParcel(data, 0);
        } else {
            data.writeInt(0);
        }
    }
}

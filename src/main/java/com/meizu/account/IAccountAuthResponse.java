package com.meizu.account;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Callback channel for results of account service requests; every method may be invoked across
 * processes through the binder.
 */
public abstract interface IAccountAuthResponse extends IInterface {
    public abstract void onResult(Bundle result)
            throws RemoteException;

    public abstract void onError(int code, String error)
            throws RemoteException;

    public abstract void onStartIntent(Bundle bundle)
            throws RemoteException;
}

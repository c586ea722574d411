package com.meizu.account;

import android.os.Bundle;
import android.os.IInterface;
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
}

/*
 * Sends IMzGameBarResponse callbacks over a binder. Each method writes the interface token and
 * then its arguments, and hands the parcel to transact. transact is a synchronous call that
 * rethrows a remote exception and recycles both parcels. writeBundle and transact are static and
 * package-visible so that GameBarServiceProxy can reuse them.
 */
package com.meizu.gamebar;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Remote side of IMzGameBarResponse: writes each call as IMzGameBarResponse.Stub's onTransact
 * reads it.
 */
class GameBarResponseProxy
  implements IMzGameBarResponse
{
  private IBinder mRemote;
  
  GameBarResponseProxy(IBinder remote)
  {
    mRemote = remote;
  }
  
  public IBinder asBinder()
  {
    return mRemote;
  }
  
  public void onStartIntent(Bundle bundle)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    data.writeInterfaceToken("com.meizu.gamebar.IMzGameBarResponse");
    writeBundle(data, bundle);
    transact(mRemote, Stub.TRANSACTION_onStartIntent, data);
  }
  
  public void onTakeSnapshot()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    // onTakeSnapshot takes no arguments, so only the token is sent.
    data.writeInterfaceToken("com.meizu.gamebar.IMzGameBarResponse");
    transact(mRemote, Stub.TRANSACTION_onTakeSnapshot, data);
  }
  
  /**
   * An int flags presence first (0 for null), then the Bundle, as the Stubs read it.
   */
  static void writeBundle(Parcel data, Bundle bundle)
  {
    if (bundle != null) {
      data.writeInt(1);
      bundle.writeToParcel(data, 0);
    } else {
      data.writeInt(0);
    }
  }
  
  static void transact(IBinder remote, int code, Parcel data)
    throws RemoteException
  {
    Parcel reply = Parcel.obtain();
    try {
      // Flags 0 make the call wait for the reply. Afterwards the caller's data parcel has been
      // recycled and must not be reused.
      remote.transact(code, data, reply, 0);
      reply.readException();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }
}

/*
 * Sends IMzGameBarService requests over a binder. All five methods go through call, which writes
 * the interface token and the Bundle with its presence flag, then transacts through
 * GameBarResponseProxy's static helpers.
 */
package com.meizu.gamebar;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Remote side of IMzGameBarService: writes each call as IMzGameBarService.Stub's onTransact reads
 * it.
 */
class GameBarServiceProxy
  implements IMzGameBarService
{
  private IBinder mRemote;
  
  GameBarServiceProxy(IBinder remote)
  {
    mRemote = remote;
  }
  
  public IBinder asBinder()
  {
    return mRemote;
  }
  
  public void init(Bundle bundle)
    throws RemoteException
  {
    // With withResponse false, the parcel ends after the Bundle.
    call(Stub.TRANSACTION_init, bundle, null, false);
  }
  
  public void showGameBar(Bundle bundle)
    throws RemoteException
  {
    call(Stub.TRANSACTION_showGameBar, bundle, null, false);
  }
  
  public void hideGameBar(Bundle bundle)
    throws RemoteException
  {
    call(Stub.TRANSACTION_hideGameBar, bundle, null, false);
  }
  
  public void onResume(Bundle bundle, IMzGameBarResponse response)
    throws RemoteException
  {
    call(Stub.TRANSACTION_onResume, bundle, response, true);
  }
  
  public void onPause(Bundle bundle)
    throws RemoteException
  {
    call(Stub.TRANSACTION_onPause, bundle, null, false);
  }
  
  /**
   * Only onResume carries the response binder, after the Bundle.
   */
  private void call(int code, Bundle bundle, IMzGameBarResponse response, boolean withResponse)
    throws RemoteException
  {
    // The parcel is recycled inside transact, not here.
    Parcel data = Parcel.obtain();
    data.writeInterfaceToken("com.meizu.gamebar.IMzGameBarService");
    GameBarResponseProxy.writeBundle(data, bundle);
    if (withResponse) {
      // A null response is still written as a null binder, so the parcel keeps its layout.
      data.writeStrongBinder(response != null ? response.asBinder() : null);
    }
    GameBarResponseProxy.transact(mRemote, code, data);
  }
}

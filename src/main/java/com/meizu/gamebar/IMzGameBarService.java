/*
 * Binder interface for driving a game bar in another process through init, show, hide, pause and
 * resume calls, each with an optional Bundle of arguments. Stub decodes each incoming transaction
 * by code, checks the interface token, rebuilds the Bundle and calls the matching abstract method.
 * onResume also receives an IMzGameBarResponse callback binder, through which events can be sent
 * back. asInterface returns the in-process object when there is one and otherwise wraps the binder
 * in GameBarServiceProxy.
 */
package com.meizu.gamebar;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface IMzGameBarService
  extends IInterface
{
  public abstract void hideGameBar(Bundle bundle)
    throws RemoteException;
  
  public abstract void init(Bundle bundle)
    throws RemoteException;
  
  public abstract void onPause(Bundle bundle)
    throws RemoteException;
  
  public abstract void onResume(Bundle bundle, IMzGameBarResponse response)
    throws RemoteException;
  
  public abstract void showGameBar(Bundle bundle)
    throws RemoteException;

  public static abstract class Stub
    extends Binder
    implements IMzGameBarService
  {
    private static final String DESCRIPTOR = "com.meizu.gamebar.IMzGameBarService";
    /**
     * Codes follow call order (init is 1, onPause is 5), not declaration order; a sender must use
     * these same values.
     */
    static final int TRANSACTION_hideGameBar = 3;
    static final int TRANSACTION_init = 1;
    static final int TRANSACTION_onPause = 5;
    static final int TRANSACTION_onResume = 4;
    static final int TRANSACTION_showGameBar = 2;
  
    public Stub()
    {
      attachInterface(this, DESCRIPTOR);
    }
  
    public static IMzGameBarService asInterface(IBinder binder)
    {
      IMzGameBarService service;
      if (binder == null) {
        service = null;
      } else {
        IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
        if ((localInterface != null) && ((localInterface instanceof IMzGameBarService))) {
          service = (IMzGameBarService)localInterface;
        } else {
          service = new GameBarServiceProxy(binder);
        }
      }
      return service;
    }
  
    public IBinder asBinder()
    {
      return this;
    }
  
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      boolean handled = true;
      // Each call runs only one case, so a case that reads a zero flag passes null to its method.
      Bundle bundle = null;
      switch (code)
      {
      // Unknown codes are handed to Binder.onTransact, and its result becomes the return value.
      default: 
        handled = super.onTransact(code, data, reply, flags);
        break;
      case INTERFACE_TRANSACTION: 
        reply.writeString(DESCRIPTOR);
        break;
      case TRANSACTION_init: 
        data.enforceInterface(DESCRIPTOR);
        if (data.readInt() != 0) {
          bundle = Bundle.CREATOR.createFromParcel(data);
        }
        init(bundle);
        reply.writeNoException();
        break;
      case TRANSACTION_showGameBar: 
        data.enforceInterface(DESCRIPTOR);
        if (data.readInt() != 0) {
          bundle = Bundle.CREATOR.createFromParcel(data);
        }
        showGameBar(bundle);
        reply.writeNoException();
        break;
      case TRANSACTION_hideGameBar: 
        data.enforceInterface(DESCRIPTOR);
        if (data.readInt() != 0) {
          bundle = Bundle.CREATOR.createFromParcel(data);
        }
        hideGameBar(bundle);
        reply.writeNoException();
        break;
      case TRANSACTION_onResume: 
        data.enforceInterface(DESCRIPTOR);
        // The Bundle is read before the callback binder, so the sender must write them in that
        // order.
        if (data.readInt() != 0) {
          bundle = Bundle.CREATOR.createFromParcel(data);
        }
        // Turns the strong binder into a callback object; a null binder gives a null response.
        onResume(bundle, IMzGameBarResponse.Stub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        break;
      case TRANSACTION_onPause: 
        data.enforceInterface(DESCRIPTOR);
        if (data.readInt() != 0) {
          bundle = Bundle.CREATOR.createFromParcel(data);
        }
        onPause(bundle);
        reply.writeNoException();
        break;
      }
      return handled;
    }
  }
}

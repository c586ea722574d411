/*
 * Binder interface through which a remote party is sent back two events: a start request described
 * by a Bundle, and a snapshot request. Stub is the receiving side. It decodes each incoming
 * transaction by its code and calls the matching abstract method. asInterface gives callers either
 * the local object or a proxy around a remote binder.
 */
package com.meizu.gamebar;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface IMzGameBarResponse
  extends IInterface
{
  public abstract void onStartIntent(Bundle bundle)
    throws RemoteException;
  
  public abstract void onTakeSnapshot()
    throws RemoteException;

  public static abstract class Stub
    extends Binder
    implements IMzGameBarResponse
  {
    private static final String DESCRIPTOR = "com.meizu.gamebar.IMzGameBarResponse";
    /**
     * These codes must match the values the sending side writes; changing them breaks calls from
     * existing callers.
     */
    static final int TRANSACTION_onStartIntent = 1;
    static final int TRANSACTION_onTakeSnapshot = 2;
  
    public Stub()
    {
      attachInterface(this, DESCRIPTOR);
    }
  
    /**
     * Returns null for a null binder. If the binder lives in this process, it returns that object
     * itself; otherwise it returns a GameBarResponseProxy wrapping the binder.
     */
    public static IMzGameBarResponse asInterface(IBinder binder)
    {
      IMzGameBarResponse response;
      if (binder == null) {
        response = null;
      } else {
        IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
        if ((localInterface != null) && ((localInterface instanceof IMzGameBarResponse))) {
          response = (IMzGameBarResponse)localInterface;
        } else {
          response = new GameBarResponseProxy(binder);
        }
      }
      return response;
    }
  
    public IBinder asBinder()
    {
      return this;
    }
  
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      boolean handled = true;
      Bundle bundle;
      switch (code)
      {
      case TRANSACTION_onStartIntent: 
        data.enforceInterface(DESCRIPTOR);
        // A leading int says whether a Bundle follows; zero means the caller passed null, so
        // nothing more is read.
        if (data.readInt() != 0) {
          bundle = Bundle.CREATOR.createFromParcel(data);
        } else {
          bundle = null;
        }
        onStartIntent(bundle);
        reply.writeNoException();
        break;
      case TRANSACTION_onTakeSnapshot: 
        data.enforceInterface(DESCRIPTOR);
        onTakeSnapshot();
        reply.writeNoException();
        break;
      case INTERFACE_TRANSACTION: 
        reply.writeString(DESCRIPTOR);
        break;
      default: 
        handled = super.onTransact(code, data, reply, flags);
        break;
      }
      return handled;
    }
  }
}

package com.meizu.gamebar;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Service side of the game bar; every call takes an optional Bundle of arguments.
 */
public abstract interface IMzGameBarService
  extends IInterface
{
  public abstract void hideGameBar(Bundle bundle)
    throws RemoteException;
  
  public abstract void init(Bundle bundle)
    throws RemoteException;
  
  public abstract void onPause(Bundle bundle)
    throws RemoteException;
  
  /**
   * The response binder is how the service reaches back to the caller, for example to start an
   * intent or take a snapshot.
   */
  public abstract void onResume(Bundle bundle, IMzGameBarResponse response)
    throws RemoteException;
  
  public abstract void showGameBar(Bundle bundle)
    throws RemoteException;
}

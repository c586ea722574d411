package com.meizu.gamebar;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder callback interface through which the game bar service calls back into the game.
 */
public abstract interface IMzGameBarResponse
  extends IInterface
{
  public abstract void onStartIntent(Bundle bundle)
    throws RemoteException;
  
  public abstract void onTakeSnapshot()
    throws RemoteException;
}

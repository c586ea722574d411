/*
 * UpdateAsset subclass that reports ic_mz_gc_pressed.png as its file name.
 */
package com.meizu.gamesdk.online.icon;

import com.meizu.gamesdk.update.UpdateAsset;

public final class PressedIconProvider
  extends UpdateAsset
{
  @Override
  public final String getFileName()
  {
    return "ic_mz_gc_pressed.png";
  }
}

package com.meizu.gamesdk.online.core;

import android.content.Context;
import android.util.Log;

import com.meizu.gamesdk.online.platform.SdkHelper;
import com.meizu.gamesdk.online.platform.proxy.v2.GameCenterPlatformProxyV2;
import com.meizu.gamesdk.online.platform.proxy.v3.GameCenterPlatformProxyV3;
import com.meizu.gamesdk.utils.ActivityStackRecorder;

/**
 * Deferred init task that picks the game center implementation once, keeps it in a static field,
 * and reuses it on later runs.
 */
final class MzGameCenterPlatform$1
  implements Runnable
{
  final String appKey;
  final String appid;
  final Context context;
  
  MzGameCenterPlatform$1(Context context, String appid, String appKey)
  {
    this.context = context;
    this.appid = appid;
    this.appKey = appKey;
  }
  
  public final void run()
  {
    if (SdkHelper.getInstance(this.context).isPluginInstalled()) {
      if (MzGameCenterPlatform.sGameCenterPlatform == null) {
        try
        {
          MzGameCenterPlatform.sGameCenterPlatform = new GameCenterPlatformProxyV3(this.context);
        }
        catch (Exception e)
        {
          Log.e("MzGameSDK", "MzGameCenterPlatform:" + e.getMessage());
          // The activity stack recorder is unregistered before using V2, including when V3
          // construction fails.
          ActivityStackRecorder.getInstance().unregister(this.context);
          MzGameCenterPlatform.sGameCenterPlatform = new GameCenterPlatformProxyV2();
        }
      }
    } else if (MzGameCenterPlatform.sGameCenterPlatform == null) {
      ActivityStackRecorder.getInstance().unregister(this.context);
      MzGameCenterPlatform.sGameCenterPlatform = new GameCenterPlatformProxyV2();
    }
    // Init runs on every execution, even when the platform already existed.
    MzGameCenterPlatform.sGameCenterPlatform.init(this.context, this.appid, this.appKey);
  }
}

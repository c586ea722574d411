/*
 * Static front for init, login, logout, pay and exit. Each call wraps its work in a Runnable,
 * hands it to the SdkHelper's runOrQueue, and the Runnable forwards to the shared
 * sGameCenterPlatform. init first installs the plugin bundle on the calling thread, then queues an
 * InitTask. The InitTask picks the V3 proxy when the plugin is installed and V2 otherwise, then
 * calls init on it. The other calls use sGameCenterPlatform when their Runnable runs, so they rely
 * on an InitTask having set it first.
 */
package com.meizu.gamesdk.online.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.meizu.gamesdk.model.callback.MzExitListener;
import com.meizu.gamesdk.model.callback.MzLoginListener;
import com.meizu.gamesdk.model.callback.MzPayListener;
import com.meizu.gamesdk.online.platform.IGameCenterPlatform;
import com.meizu.gamesdk.online.platform.SdkHelper;
import com.meizu.gamesdk.online.platform.proxy.v2.GameCenterPlatformProxyV2;
import com.meizu.gamesdk.online.platform.proxy.v3.GameCenterPlatformProxyV3;
import com.meizu.gamesdk.plugin.PluginInstaller;
import com.meizu.gamesdk.utils.ActivityStackRecorder;

/**
 * The SDK's entry. Every call waits in the SDK helper's queue until the plugin is ready, then goes
 * to the platform that init picked.
 */
public class MzGameCenterPlatform {
   /**
    * Set only by InitTask and only while null, so the first platform chosen is kept for the life
    * of the process.
    */
   static IGameCenterPlatform sGameCenterPlatform;

   public static void init(Context context, String appId, String appKey) {
      try {
         PluginInstaller.installAtlas(context);
      } catch (RuntimeException e) {
         // a plugin whose Application can't be made is only logged: init goes on, and V3 falls back to V2
         Log.w("MzGameSDK", e);
      }
      SdkHelper.getInstance(context).runOrQueue(new InitTask(context, appId, appKey));
   }

   public static void login(final Activity activity, final MzLoginListener listener) {
      SdkHelper.getInstance(activity).runOrQueue(new Runnable() {
         public void run() {
            sGameCenterPlatform.login(activity, listener);
         }
      });
   }

   /**
    * Without a listener nothing is reported back; the overload below lets the platform answer, and
    * V2 answers LOGIN_RESULT_SUCCESS at once.
    */
   public static void logout(final Context context) {
      SdkHelper.getInstance(context).runOrQueue(new Runnable() {
         public void run() {
            sGameCenterPlatform.logout(context);
         }
      });
   }

   public static void logout(final Context context, final MzLoginListener listener) {
      SdkHelper.getInstance(context).runOrQueue(new Runnable() {
         public void run() {
            sGameCenterPlatform.logout(context, listener);
         }
      });
   }

   /**
    * params goes through untouched; under V2 it becomes an MzBuyInfo and an incomplete order is
    * refused before any request.
    */
   public static void payOnline(final Activity activity, final Bundle params, final MzPayListener listener) {
      SdkHelper.getInstance(activity).runOrQueue(new Runnable() {
         public void run() {
            sGameCenterPlatform.payOnline(activity, params, listener);
         }
      });
   }

   public static void exitSDK(final Activity activity, final MzExitListener listener) {
      SdkHelper.getInstance(activity).runOrQueue(new Runnable() {
         public void run() {
            sGameCenterPlatform.exitSDK(activity, listener);
         }
      });
   }

   /**
    * Keeps init's arguments so the choice of platform and its init both happen when the helper
    * runs the task.
    */
   static final class InitTask
      implements Runnable
   {
      final String appKey;
      final String appid;
      final Context context;

      InitTask(Context context, String appid, String appKey)
      {
         this.context = context;
         this.appid = appid;
         this.appKey = appKey;
      }

      public final void run()
      {
         if (SdkHelper.getInstance(this.context).isPluginInstalled()) {
            // A later init finds the field set, skips the choice and only runs init on the
            // existing platform.
            if (MzGameCenterPlatform.sGameCenterPlatform == null) {
               try
               {
                  // Any Exception from the V3 constructor is logged and replaced by V2.
                  MzGameCenterPlatform.sGameCenterPlatform = new GameCenterPlatformProxyV3(this.context);
               }
               catch (Exception e)
               {
                  Log.e("MzGameSDK", "MzGameCenterPlatform:" + e.getMessage());
                  // Both V2 paths unregister the context from ActivityStackRecorder before
                  // building V2.
                  ActivityStackRecorder.getInstance().unregister(this.context);
                  MzGameCenterPlatform.sGameCenterPlatform = new GameCenterPlatformProxyV2();
               }
            }
         } else if (MzGameCenterPlatform.sGameCenterPlatform == null) {
            ActivityStackRecorder.getInstance().unregister(this.context);
            MzGameCenterPlatform.sGameCenterPlatform = new GameCenterPlatformProxyV2();
         }
         // Runs on every InitTask, also when the platform was already set, so each init passes its
         // app id and key on again.
         MzGameCenterPlatform.sGameCenterPlatform.init(this.context, this.appid, this.appKey);
      }
   }
}

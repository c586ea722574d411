/*
 * Game bar front end for an Activity that creates a concrete implementation and forwards lifecycle
 * and show/hide calls to it. The constructor turns a corner constant into an android.view.Gravity
 * value. init then hands SdkHelper a task that creates the implementation. Every later call is
 * also passed to runOrQueue, and each of those tasks dereferences mGameBar, so they rely on the
 * init task having run first.
 */
package com.meizu.gamesdk.online.core;

import android.app.Activity;
import android.util.Log;

import com.meizu.gamesdk.online.platform.IGameBar;
import com.meizu.gamesdk.online.platform.SdkHelper;
import com.meizu.gamesdk.online.platform.proxy.v2.GameBarPlatformProxyV2;
import com.meizu.gamesdk.online.platform.proxy.v3.GameBarPlatformProxyV3;

public class MzGameBarPlatform implements IGameBar {
   public static final int GRAVITY_LEFT_BOTTOM = 2;
   public static final int GRAVITY_LEFT_TOP = 1;
   public static final int GRAVITY_RIGHT_BOTTOM = 4;
   public static final int GRAVITY_RIGHT_TOP = 3;
   /**
    * Stays null until the init task runs; that task writes it, and every forwarding task reads it.
    */
   IGameBar mGameBar = null;
   SdkHelper mSdkHelper;

   public MzGameBarPlatform(Activity activity) {
      this(activity, GRAVITY_LEFT_TOP);
   }

   public MzGameBarPlatform(Activity activity, int position) {
      // android.view.Gravity values: 51 = TOP|LEFT, 83 = BOTTOM|LEFT, 53 = TOP|RIGHT, 85 = BOTTOM|RIGHT
      int gravity = 51;
      this.mGameBar = null;
      switch(position) {
      case GRAVITY_LEFT_BOTTOM:
         gravity = 83;
         break;
      case GRAVITY_RIGHT_TOP:
         gravity = 53;
         break;
      case GRAVITY_RIGHT_BOTTOM:
         gravity = 85;
         break;
      // GRAVITY_LEFT_TOP and any unknown position keep the top-left default, so a position of 7
      // gives 51.
      default:
         break;
      }

      this.init(activity, gravity);
   }

   private void init(final Activity activity, final int gravity) {
      (this.mSdkHelper = SdkHelper.getInstance(activity)).runOrQueue(new Runnable() {
         public void run() {
            // Prefers the V3 proxy when the plugin is present. If the V3 constructor throws, the
            // exception is logged as a warning and a V2 proxy is used in its place.
            if(MzGameBarPlatform.this.mSdkHelper.isPluginInstalled()) {
               try {
                  MzGameBarPlatform.this.mGameBar = new GameBarPlatformProxyV3(activity, gravity);
               } catch (Exception e) {
                  Log.w("MzGameBarPlatform", e);
                  MzGameBarPlatform.this.mGameBar = new GameBarPlatformProxyV2(activity, gravity);
               }
            } else {
               MzGameBarPlatform.this.mGameBar = new GameBarPlatformProxyV2(activity, gravity);
            }

         }
      });
   }

   public void onActivityCreate() {
      this.mSdkHelper.runOrQueue(new Runnable() {
         public void run() {
            MzGameBarPlatform.this.mGameBar.onActivityCreate();
         }
      });
   }

   public void onActivityDestroy() {
      this.mSdkHelper.runOrQueue(new Runnable() {
         public void run() {
            MzGameBarPlatform.this.mGameBar.onActivityDestroy();
         }
      });
   }

   public void onActivityPause() {
      this.mSdkHelper.runOrQueue(new Runnable() {
         public void run() {
            MzGameBarPlatform.this.mGameBar.onActivityPause();
         }
      });
   }

   public void onActivityResume() {
      this.mSdkHelper.runOrQueue(new Runnable() {
         public void run() {
            MzGameBarPlatform.this.mGameBar.onActivityResume();
         }
      });
   }

   public void showGameBar() {
      this.mSdkHelper.runOrQueue(new Runnable() {
         public void run() {
            MzGameBarPlatform.this.mGameBar.showGameBar();
         }
      });
   }

   public void hideGameBar() {
      this.mSdkHelper.runOrQueue(new Runnable() {
         public void run() {
            MzGameBarPlatform.this.mGameBar.hideGameBar();
         }
      });
   }
}

/*
 * Forwards game bar calls to an implementation loaded from the current plugin APK. The constructor
 * checks the environment, loads the class through the plugin's class loader and gets an instance
 * from its getInstance(Activity, int) method. Every later call goes straight to that instance.
 */
package com.meizu.gamesdk.online.platform.proxy.v3;

import android.app.Activity;
import android.util.Log;

import com.meizu.atlas.server.pm.PluginApkInfo;
import com.meizu.atlas.server.pm.PluginApkManager;
import com.meizu.gamesdk.online.platform.IGameBar;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class GameBarPlatformProxyV3 implements IGameBar{
    private IGameBar mGameBar;
    public GameBarPlatformProxyV3(Activity activity, int gravity) throws ClassNotFoundException, IllegalAccessException,
            NoSuchMethodException, InvocationTargetException {
        if(!EnvHelperV3.checkV3Ready(activity)){
            // This is unchecked and not among the declared exceptions, so callers must catch it
            // separately.
            throw new RuntimeException("v3 environment is not ready!");
        }
        PluginApkInfo pluginInfo = PluginApkManager.getCurrentApkInfo();
        if (pluginInfo == null) {
            Log.e(GameCenterPlatformProxyV3.class.getSimpleName(), "plugin info is null");
        }
        Class<?> instanceClass = pluginInfo.apkLoader.loadClass("com.meizu.gameservice.online.platform.GameBarPlatformImpl");
        Method method = instanceClass.getDeclaredMethod("getInstance", Activity.class,int.class);
        // getInstance must be static, because the Class object passed as the receiver is ignored
        // only for static methods. Anything it throws arrives wrapped in
        // InvocationTargetException.
        mGameBar = (IGameBar)method.invoke(instanceClass, activity, gravity);
    }
    @Override
    public void onActivityCreate() {
        mGameBar.onActivityCreate();
    }

    @Override
    public void onActivityDestroy() {
        mGameBar.onActivityDestroy();
    }

    @Override
    public void onActivityResume() {
        mGameBar.onActivityResume();
    }

    @Override
    public void onActivityPause() {
        mGameBar.onActivityPause();
    }

    @Override
    public void showGameBar() {
        mGameBar.showGameBar();
    }

    @Override
    public void hideGameBar() {
        mGameBar.hideGameBar();
    }

}

/*
 * Forwards account, payment and exit calls to a game center implementation loaded from the current
 * plugin APK. The constructor refuses to run when the environment check fails, creates the
 * implementation through its no-argument constructor, then sends the SDK version to the plugin
 * through SDKSupportProxy. init passes the app id and key on to the plugin and also keeps them
 * here.
 */
package com.meizu.gamesdk.online.platform.proxy.v3;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.meizu.atlas.server.pm.PluginApkInfo;
import com.meizu.atlas.server.pm.PluginApkManager;
import com.meizu.gamesdk.model.callback.MzExitListener;
import com.meizu.gamesdk.model.callback.MzLoginListener;
import com.meizu.gamesdk.model.callback.MzPayListener;
import com.meizu.gamesdk.online.platform.IGameCenterPlatform;

public class GameCenterPlatformProxyV3 implements IGameCenterPlatform {
    private IGameCenterPlatform mGameCenterPlatform;
    private String mAppId = "";
    private String mAppKey = "";
    /**
     * 从插件中加载平台实现，并设置扩展参数
     * 
     * @param context
     * @throws ClassNotFoundException
     * @throws IllegalAccessException
     * @throws InstantiationException
     */
    public GameCenterPlatformProxyV3(Context context) throws ClassNotFoundException, IllegalAccessException,
            InstantiationException {
        if (!EnvHelperV3.checkV3Ready(context)) {
            throw new RuntimeException("v3 environment is not ready!");
        }
        PluginApkInfo pluginInfo = PluginApkManager.getCurrentApkInfo();
        if (pluginInfo == null) {
            Log.e(GameCenterPlatformProxyV3.class.getSimpleName(), "plugin info is null");
        }
        Class<?> instanceClass = pluginInfo.apkLoader.loadClass("com.meizu.gameservice.online.platform.GameCenterPlatformImpl");
        // newInstance needs an accessible no-argument constructor in the plugin class. Failures
        // surface as the declared InstantiationException or IllegalAccessException.
        mGameCenterPlatform = (IGameCenterPlatform) instanceClass.newInstance();
        // Passing null makes SDKSupportProxy build a fresh bundle holding only sdk_version, so the
        // plugin learns the version right after its implementation is created.
        new SDKSupportProxy(context).setExtra(null);
    }

    @Override
    public void init(Context context, String appId, String appKey) {
        // The values are stored only after the plugin's init returns, so an exception there leaves
        // the previous ones in place.
        mGameCenterPlatform.init(context, appId, appKey);
        mAppId = appId;
        mAppKey = appKey;
    }

    @Override
    public void login(Activity act, MzLoginListener listener) {
        mGameCenterPlatform.login(act, listener);
    }

    @Override
    public void payOnline(Activity act, Bundle bundle, MzPayListener listener) {
        mGameCenterPlatform.payOnline(act, bundle, listener);
    }

    @Override
    public void logout(Context context) {
        mGameCenterPlatform.logout(context);
    }

    @Override
    public void logout(Context context, MzLoginListener listener) {
        mGameCenterPlatform.logout(context, listener);
    }

    @Override
    public void exitSDK(Activity act, MzExitListener listener) {
        mGameCenterPlatform.exitSDK(act, listener);
    }

}

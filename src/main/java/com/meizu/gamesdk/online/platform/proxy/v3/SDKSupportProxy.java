/*
 * Passes extra settings to a support object loaded from the current plugin APK, always adding the
 * SDK version. If loading fails in the constructor, the error is only logged, and later setExtra
 * calls build the bundle but send nothing.
 */
package com.meizu.gamesdk.online.platform.proxy.v3;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.meizu.atlas.server.pm.PluginApkInfo;
import com.meizu.atlas.server.pm.PluginApkManager;
import com.meizu.gamesdk.online.platform.ISDKSupport;

public class SDKSupportProxy implements ISDKSupport {
    private Context mContext;
    private ISDKSupport mIsdkSupport;

    public SDKSupportProxy(Context context) {
        mContext = context;
        try {
            PluginApkInfo pluginInfo = PluginApkManager.getCurrentApkInfo();
            if (pluginInfo == null) {
                Log.e(GameCenterPlatformProxyV3.class.getSimpleName(), "plugin info is null");
            }
            Class<?> instanceClass = pluginInfo.apkLoader.loadClass("com.meizu.gameservice.online.platform.SDKSupportImpl");
            mIsdkSupport = (ISDKSupport) instanceClass.newInstance();

        } catch (Exception e) {
            Log.w("SDKSupportProxy", e);
        }

    }

    @Override
    public void setExtra(Bundle params) {
        Bundle bundle;
        // A non-null bundle from the caller is changed in place and gains the sdk_version key. A
        // null one is replaced by a new bundle, so setExtra(null) sends just sdk_version = 22.
        if (params != null) {
            bundle = params;
        } else {
            bundle = new Bundle();
        }
        bundle.putInt("sdk_version", EnvHelperV3.mSDKVersion);
        if (mIsdkSupport != null) {
            mIsdkSupport.setExtra(bundle);
        }
    }

}

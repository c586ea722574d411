/*
 * Decides whether the plugin environment is usable: it is not when the game service is installed
 * but the account database is missing from the SDK cache directory.
 */
package com.meizu.gamesdk.online.platform.proxy.v3;

import android.content.Context;

import com.meizu.gamesdk.online.platform.StringConstants;
import com.meizu.gamesdk.online.platform.proxy.v2.gamecenter.platform.SdkInstallHelper;
import com.meizu.gamesdk.update.UpdateHelper;

import java.io.File;

public class EnvHelperV3 {
    public static final int mSDKVersion = 22;
    /**
     * Starts true and is only ever set to false, so once a check fails every later call returns
     * false for the life of the process.
     */
    private static boolean mIsV3Ready = true;
    public static boolean checkV3Ready(Context context) {
        String dataFile = StringConstants.SDK_DIR_CACHE + File.separatorChar + StringConstants.ACCOUNT_DB;
        if(!UpdateHelper.exists(dataFile) && SdkInstallHelper.isGameServiceInstalled(context)){
            mIsV3Ready = false;
        }
        return mIsV3Ready;
    }
}

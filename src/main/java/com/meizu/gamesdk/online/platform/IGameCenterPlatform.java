/*
 * Declares the operations a game-center backend provides: initialising with an app id and key,
 * logging in and out, paying with a parameter Bundle, and exiting, with results reported through
 * the listener types.
 */
package com.meizu.gamesdk.online.platform;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.meizu.gamesdk.model.callback.MzExitListener;
import com.meizu.gamesdk.model.callback.MzLoginListener;
import com.meizu.gamesdk.model.callback.MzPayListener;

public interface IGameCenterPlatform {

    public void init(Context context, String appId, String appKey);

    public void login(Activity activity, MzLoginListener listener);

    public void logout(Context context, MzLoginListener listener);

    public void logout(Context context);

    public void payOnline(Activity activity, Bundle params, MzPayListener listener);

    public void exitSDK(Activity activity, MzExitListener listener);

}

/*
 * Holds the four corner positions, numbered 1 to 4, where a game bar can be placed, plus a
 * reference to its implementation.
 */
package com.meizu.gamesdk.online.platform.proxy.v2.gamecenter.sdk;

import com.meizu.gamesdk.online.platform.proxy.v2.gamecenter.platform.GameBarPlatformImpl;

public class MzGameBarPlatform {
    public static final int GRAVITY_LEFT_TOP = 1;
    public static final int GRAVITY_LEFT_BOTTOM = 2;
    public static final int GRAVITY_RIGHT_TOP = 3;
    public static final int GRAVITY_RIGHT_BOTTOM = 4;
    private GameBarPlatformImpl mImpl ;

}

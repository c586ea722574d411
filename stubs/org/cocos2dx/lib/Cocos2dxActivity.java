/*
 * Stand-in for the cocos2d-x engine's activity (org.cocos2dx.lib). The engine's GL view and its
 * C++ game are not part of this project; AppActivity only needs an Activity to extend.
 */
package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Empty, unlike cocos2d-x's activity, which creates its GL view on create.
 */
public class Cocos2dxActivity extends Activity {
}

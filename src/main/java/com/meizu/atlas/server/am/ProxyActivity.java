package com.meizu.atlas.server.am;

import android.app.Activity;

/**
 * Declared host for a plugin activity; HCallBack swaps in the plugin's intent before it launches,
 * so the plugin's activity is made in its place.
 */
public class ProxyActivity extends Activity {
}

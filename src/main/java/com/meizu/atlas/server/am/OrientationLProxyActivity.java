/*
 * ProxyActivity subclass with no code; only its own class name sets it apart.
 */
package com.meizu.atlas.server.am;

public class OrientationLProxyActivity extends ProxyActivity {
}

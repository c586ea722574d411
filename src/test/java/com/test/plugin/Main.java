package com.test.plugin;

/** The plugin's launcher activity: the JVM loads it through the plugin loader's parent. */
public class Main extends android.app.Activity {
}

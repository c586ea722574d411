package com.meizu.gamesdk.online.platform;

/**
 * The floating game bar, following its activity's lifecycle; the plugin's implementation is cast
 * to this type, so its name and methods must stay as they are.
 */
public interface IGameBar {

    /**
     * These calls mirror the activity's onCreate, onDestroy, onPause and onResume.
     */
    public void onActivityCreate();

    public void onActivityDestroy();

    public void onActivityPause();

    public void onActivityResume();

    public void showGameBar();

    public void hideGameBar();

}

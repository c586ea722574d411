/*
 * Collects fixed user-facing message texts for dialogs and status reports, together with the
 * plugin package name, file names and the storage paths the SDK uses.
 */
package com.meizu.gamesdk.online.platform;

import android.os.Environment;

import java.io.File;

public class StringConstants {
    /**
     * The leading dot makes this a hidden file name on Unix-style file systems, unlike
     * PLUGIN_NAME.
     */
    public static final String DOWNLOAD_PLUGIN_NAME = ".mz_gamesdk_icon_on.png";
    /**
     * These message texts are fixed Chinese strings with no per-locale lookup, so users see them
     * exactly as written here.
     */
    public static final String OK = "确定";
    public static final String PLEASE_WAIT = "请稍等";
    public static final String NO_NETWORK = "当前无可用网络";
    public static final String CHECK_UPDATE_ERROR_MSG = "获取下载信息出错";
    public static final String UPDATE_DIALOG_TITLE = "星云游戏账户框架升级提示";
    public static final String UPDATE_CONFIRM = "马上升级";
    public static final String CANCEL = "取消";
    public static final String UPDATE_SDK = "游戏已支持最新游戏框架啦，升级将给你带来更好的体验，是否安装新版本？";
    public static final String UPDATE_SDK_DIALOG_TITLE = "升级星云游戏框架";
    public static final String SERVICE_EXCEPTION = "游戏服务发生异常";
    public static final String DOWNLOAD_INSTALL_TIP = "需要下载并安装星云游戏框架才能继续，是否下载？";
    public static final String DOWNLOAD_PATH_CREATE_FAIL = "下载路径创建失败";
    public static final String DOWNLOAD_CANCEL_MSG = "用户取消下载";
    public static final String DOWNLOAD_ERROR_MSG = "下载出错";
    public static final String INSTALL_DIALOG_TITLE = "星云游戏框架安装";
    public static final String INSTALL = "安装";
    public static final String USER_LOGOUT = "登出成功";
    public static final String UNKNOWN_EXCEPTION = "未知异常";
    public static final String CANCEL_INSTALL = "您取消了安装";
    public static final String INSTALL_FAIL = "星云游戏框架安装失败";
    public static final String INSTALL_TIP = "需要安装星云游戏框架才能继续，是否安装？";
    public static final String USER_CANCEL = "用户取消";
    private static final String MZ_SDK_NAME = "星云游戏框架";
    public static final String PLUGIN_PACKAGE_NAME = "com.meizu.gamecenter.gamesdk";
    public static final String PLUGIN_NAME = "mz_gamesdk_icon.png";
    /**
     * Evaluated once, when the class loads: the external storage root followed by the two fixed
     * folder names in the string, joined with the platform separator. SDK_DIR_CACHE and
     * PATH_PLUGIN_DOWNLOAD are the .cache and download folders beneath it.
     */
    public static final String SDK_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separatorChar + "meizu" + File.separatorChar + "game_sdk";
    public static final String SDK_DIR_CACHE = SDK_DIR + File.separatorChar + ".cache";
    public static final String PATH_PLUGIN_DOWNLOAD = SDK_DIR + File.separatorChar + "download";

    /**
     * A bare file name with no directory part; the folder it lives in is chosen by the code that
     * uses it.
     */
    public static final String ACCOUNT_DB = "gamesdk.dat";

    public StringConstants()
    {
    }
}

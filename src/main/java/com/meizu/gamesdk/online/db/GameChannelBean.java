/*
 * Row type for the channel table, whose two public fields pkg_name and channel become its columns.
 * DBORMUtils.fromCursor uses the no-argument constructor to build one object per row.
 */
package com.meizu.gamesdk.online.db;

public class GameChannelBean {

    public String pkg_name;
    public String channel;

    public GameChannelBean() {
    }

    public GameChannelBean(String pkgName, String channel) {
        pkg_name = pkgName;
        this.channel = channel;
    }

    @Override
    public final String toString() {
        return "GameChannelBean{" +
                "pkg_name='" + pkg_name + '\'' +
                ", channel='" + channel + '\'' +
                '}';
    }
}

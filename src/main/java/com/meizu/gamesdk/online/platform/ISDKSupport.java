package com.meizu.gamesdk.online.platform;

import android.os.Bundle;

/**
 * Extra settings handed to the plugin's SDK support object, which is cast to this type.
 */
public interface ISDKSupport {

    public void setExtra(Bundle extra);

}

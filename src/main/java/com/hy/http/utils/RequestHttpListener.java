/*
 * Callback that receives each finished request's Message on the worker thread.
 */
package com.hy.http.utils;

import android.os.Message;

public interface RequestHttpListener {

	public void requestHttp(Message msg);
}

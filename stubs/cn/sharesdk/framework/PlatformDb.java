/*
 * Stand-in for ShareSDK's PlatformDb: the signed-in account that a Platform keeps.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

import org.json.JSONObject;

public class PlatformDb {
	private final HashMap<String, Object> data = new HashMap<String, Object>();

	synchronized Object get(String key) {
		return data.get(key);
	}

	synchronized void put(String key, Object value) {
		data.put(key, value);
	}

	synchronized void clear() {
		data.clear();
	}

	synchronized HashMap<String, Object> toMap() {
		return new HashMap<String, Object>(data);
	}

	/** The account as JSON. */
	public synchronized String exportData() {
		return new JSONObject(data).toString();
	}
}

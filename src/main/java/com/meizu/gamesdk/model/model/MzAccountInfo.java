package com.meizu.gamesdk.model.model;

/**
 * The logged-in account: user id, name and session token.
 */
public class MzAccountInfo {
	private String mUid;
	private String mName;
	private String mSession;

	/**
	 * Stored as given: fields read from the V2 login result are null when the service left a key
	 * out.
	 */
	public MzAccountInfo(String uid, String name, String session) {
		mUid = uid;
		mName = name;
		mSession = session;
	}

	public String getUid() {
		return mUid;
	}

	public String getName() {
		return mName;
	}

	public String getSession() {
		return mSession;
	}
}

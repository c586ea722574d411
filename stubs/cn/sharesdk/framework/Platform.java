/*
 * Stand-in for ShareSDK's Platform (a sign-in and share service). No WeChat or QQ client can be
 * reached here: authorizing signs a new account in on this device, and a share is checked for the
 * content its type needs. Results come back on a worker thread, as the SDK sends them.
 */
package cn.sharesdk.framework;

import java.io.File;
import java.util.HashMap;
import java.util.UUID;

public class Platform {
	public static final int SHARE_IMAGE = 2;
	public static final int SHARE_WEBPAGE = 4;
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public boolean isAuthValid() {
		return db.get("userID") != null;
	}

	/** No client app can be reached here to sign in through, so the setting changes nothing. */
	public void SSOSetting(boolean disabled) {
	}

	public void removeAccount(boolean removeCookie) {
		db.clear();
	}

	/** Authorizes if needed, then answers the signed-in user's data. */
	public void showUser(final String account) {
		final PlatformActionListener l = listener;
		new Thread(new Runnable() {
			@Override
			public void run() {
				authorize();
				if (l != null) {
					l.onComplete(Platform.this, ACTION_USER_INFOR, db.toMap());
				}
			}
		}, name).start();
	}

	public void share(final ShareParams params) {
		final PlatformActionListener l = listener;
		new Thread(new Runnable() {
			@Override
			public void run() {
				authorize();
				String missing = params.missing();
				if (l == null) {
					return;
				}
				if (missing == null) {
					l.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
				} else {
					l.onError(Platform.this, ACTION_SHARE, new IllegalArgumentException(missing));
				}
			}
		}, name).start();
	}

	private synchronized void authorize() {
		if (!isAuthValid()) {
			db.put("platform", name);
			db.put("userID", UUID.randomUUID().toString());
			db.put("token", UUID.randomUUID().toString());
		}
	}

	public static class ShareParams {
		private final HashMap<String, Object> values = new HashMap<String, Object>();

		public void setTitle(String title) { values.put("title", title); }
		public void setShareType(int shareType) { values.put("shareType", shareType); }
		public void setImagePath(String imagePath) { values.put("imagePath", imagePath); }
		public void setImageUrl(String imageUrl) { values.put("imageUrl", imageUrl); }
		public void setUrl(String url) { values.put("url", url); }
		public void setText(String text) { values.put("text", text); }
		public void setExtInfo(String extInfo) { values.put("extInfo", extInfo); }

		/** What the share type lacks: an image needs a file or a URL, a web page its URL. */
		String missing() {
			Object type = values.get("shareType");
			if (type == null) {
				return "share type not set";
			}
			if ((Integer) type == SHARE_IMAGE) {
				String path = (String) values.get("imagePath");
				if ((path == null || !new File(path).isFile()) && empty("imageUrl")) {
					return "image not found: " + path;
				}
			} else if (empty("url")) {
				return "web page url not set";
			}
			return null;
		}

		private boolean empty(String key) {
			Object value = values.get(key);
			return value == null || value.toString().length() == 0;
		}
	}
}

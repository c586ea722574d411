package org.cocos2dx.game;

import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

/** The device's part of SoundPool: a load completes, as a file that exists or one that fails. */
@Implements(SoundPool.class)
public class DeviceSoundPool extends ShadowSoundPool {
	@Override
	@Implementation
	protected int load(final String path, int priority) {
		int id = super.load(path, priority);
		// Posted, not called, so load returns its id before the completion arrives. A path that is
		// not a file reports a failed load.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				notifyPathLoaded(path, new File(path).isFile());
			}
		});
		return id;
	}
}

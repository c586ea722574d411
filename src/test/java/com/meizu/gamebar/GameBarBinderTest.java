/*
 * Checks that calls made through GameBarServiceProxy reach the IMzGameBarService stub it wraps
 * with the same bundles. Each stub method records its name and the bundle's packageName into
 * calls. onResume answers through a GameBarResponseProxy built from the response binder it was
 * handed, so the response stub's calls land in the same list, after the service's own. The single
 * assertion fixes the order in which the calls arrived.
 */
package com.meizu.gamebar;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameBarBinderTest {
	/**
	 * Shared by both stubs, so the list shows one order across the service and response sides.
	 */
	final List<String> calls = new ArrayList<String>();

	@Test
	public void proxiesWriteWhatStubsRead() throws Exception {
		IMzGameBarService service = new GameBarServiceProxy(new IMzGameBarService.Stub() {
			public void init(Bundle b) { record("init", b); }
			public void showGameBar(Bundle b) { record("show", b); }
			public void hideGameBar(Bundle b) { record("hide", b); }
			public void onPause(Bundle b) { record("pause", b); }
			public void onResume(Bundle b, IMzGameBarResponse r) throws android.os.RemoteException {
				record("resume", b);
				// the service answers through a proxy of the response it was given
				IMzGameBarResponse back = new GameBarResponseProxy(r.asBinder());
				back.onStartIntent(b);
				back.onTakeSnapshot();
			}
		});
		Bundle bundle = new Bundle();
		bundle.putString("packageName", "p");
		service.init(bundle);
		service.showGameBar(bundle);
		// A null bundle must come through as null, which record turns into hide null.
		service.hideGameBar(null);
		service.onPause(bundle);
		service.onResume(bundle, new IMzGameBarResponse.Stub() {
			public void onStartIntent(Bundle b) { record("startIntent", b); }
			public void onTakeSnapshot() { calls.add("snapshot"); }
		});
		assertEquals(List.of("init p", "show p", "hide null", "pause p", "resume p", "startIntent p", "snapshot"), calls);
	}

	void record(String name, Bundle b) {
		// Only packageName is read, so one string per call is enough to compare.
		calls.add(name + " " + (b == null ? null : b.getString("packageName")));
	}
}

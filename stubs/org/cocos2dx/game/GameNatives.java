/*
 * Stand-in for the game's C++ side, which implements AppActivity's two natives. It is a
 * Robolectric shadow (robolectric.properties routes the natives here): every answer the game
 * receives is printed and queued, so the start and the tests can read it.
 */
package org.cocos2dx.game;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.cocos2dx.cpp.AppActivity;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(AppActivity.class)
public class GameNatives extends ShadowActivity {
	/** What the game received: "respondAction <action> <data>" or "respondRecordAction <action> <data>". */
	public static final BlockingQueue<String> received = new LinkedBlockingQueue<String>();

	@Implementation
	protected static void respondAction(int action, String data) {
		receive("respondAction " + action + " " + data);
	}

	@Implementation
	protected static void respondRecordAction(int action, String data) {
		receive("respondRecordAction " + action + " " + data);
	}

	private static void receive(String line) {
		System.out.println("game <- " + line);
		received.add(line);
	}
}

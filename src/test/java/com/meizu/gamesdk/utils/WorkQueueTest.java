/*
 * Tests WorkQueue, a thread that holds posted tasks until release. After release the tasks run in
 * posting order, and quitting first ends the thread without running them.
 */
package com.meizu.gamesdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

public class WorkQueueTest {
	@Test
	public void tasksWaitForReleaseThenRunInOrder() throws Exception {
		final List<Integer> ran = new CopyOnWriteArrayList<Integer>();
		WorkQueue queue = WorkQueue.create("test");
		for (int i = 0; i < 3; i++) {
			final int n = i;
			queue.post(() -> ran.add(n));
		}
		// Gives the thread 200 ms, to show that nothing runs before release.
		Thread.sleep(200);
		assertTrue(ran.isEmpty());
		assertFalse(queue.isReleased());
		queue.release();
		// Quitting right after release still lets the three held tasks run before the thread ends.
		queue.quit();
		// Waits up to 5 seconds for the thread to end.
		queue.join(5000);
		assertFalse(queue.isAlive());
		assertEquals(List.of(0, 1, 2), ran);
	}

	@Test
	public void quitBeforeReleaseDropsTasks() throws Exception {
		final List<Integer> ran = new CopyOnWriteArrayList<Integer>();
		WorkQueue queue = WorkQueue.create("test");
		queue.post(() -> ran.add(1));
		queue.quit();
		queue.join(5000);
		assertFalse(queue.isAlive());
		assertTrue(ran.isEmpty());
	}
}

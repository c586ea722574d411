package com.meizu.gamesdk.utils;

import java.util.LinkedList;

/**
 * A thread whose posted tasks wait until release(), then run in the order they were posted.
 * quit() ends the thread once the tasks already released have run.
 */
public class WorkQueue extends Thread {
	private final LinkedList<Runnable> mTasks = new LinkedList<Runnable>();
	private boolean mReleased;
	private boolean mQuit;

	private WorkQueue(String threadName) {
		super(threadName);
		// Daemon, so a queue that is never released doesn't keep the process alive.
		setDaemon(true);
	}

	public static WorkQueue create(String threadName) {
		WorkQueue queue = new WorkQueue(threadName);
		queue.start();
		return queue;
	}

	public synchronized void post(Runnable runnable) {
		// Tasks posted before or after release() are kept until then.
		mTasks.add(runnable);
		notifyAll();
	}

	public synchronized void release() {
		mReleased = true;
		notifyAll();
	}

	public synchronized boolean isReleased() {
		return mReleased;
	}

	public synchronized void quit() {
		mQuit = true;
		notifyAll();
	}

	@Override
	public void run() {
		while (true) {
			Runnable task;
			synchronized (this) {
				// Sleeps until quit, or until it is released and has a task.
				while (!mQuit && (!mReleased || mTasks.isEmpty())) {
					try {
						wait();
					} catch (InterruptedException e) {
						// An interrupt ends the thread and drops the queued tasks.
						return;
					}
				}
				// Only reached after quit. Unreleased tasks are dropped; released ones keep
				// running until the list is empty.
				if (!mReleased || mTasks.isEmpty()) {
					return;
				}
				task = mTasks.removeFirst();
			}
			// Runs outside the lock, so post and quit don't wait on a task. A task that throws
			// ends the thread.
			task.run();
		}
	}
}

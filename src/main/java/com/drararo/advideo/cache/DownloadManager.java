/*
 * A process-wide registry of download tasks and listeners. DownloadTask adds itself on start,
 * removes itself when done, and reports each change through fireStatus and fireProgress. The task
 * list and listener list are read and changed under the manager's lock. Listeners are called on a
 * copy outside the lock, so a callback may add or remove listeners.
 */
package com.drararo.advideo.cache;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the downloads of the process and tells its listeners of each one's progress and states.
 * Finished downloads leave the list; failed ones stay until they are started again.
 */
public class DownloadManager {
	private static DownloadManager instance;
	private final List<DownloadTask> tasks = new ArrayList<DownloadTask>();
	private final List<DownloadListener> listeners = new ArrayList<DownloadListener>();

	private DownloadManager() {
	}

	/** The manager, or null while none was made. */
	public static DownloadManager getInstance() {
		// Does not create one, unlike getInstance(Context); DownloadTask.start creates it on first
		// use.
		return instance;
	}

	public static DownloadManager peekInstance() {
		return instance;
	}

	/**
	 * The context is not used, so null is accepted.
	 */
	public static synchronized DownloadManager getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}

	public static DownloadManager createInstance(Context context) {
		return getInstance(context);
	}

	public static void init(Context context) {
		getInstance(context);
	}

	public synchronized List<DownloadTask> getTasks() {
		// A copy, so callers can iterate while downloads change the list.
		return new ArrayList<DownloadTask>(tasks);
	}

	/** Waiting (0, 1) or downloading (2). */
	public synchronized List<DownloadTask> getActiveTasks() {
		List<DownloadTask> list = new ArrayList<DownloadTask>();
		for (DownloadTask t : tasks) {
			// STATE_NEW, STATE_WAITING and STATE_RUNNING are 0, 1 and 2, so "at most running"
			// means not yet finished.
			if (t.getState() <= DownloadTask.STATE_RUNNING) {
				list.add(t);
			}
		}
		return list;
	}

	public synchronized List<DownloadTask> getFailedTasks() {
		List<DownloadTask> list = new ArrayList<DownloadTask>();
		for (DownloadTask t : tasks) {
			if (t.getState() == DownloadTask.STATE_FAILED) {
				list.add(t);
			}
		}
		return list;
	}

	public synchronized void addListener(DownloadListener l) {
		// Adding the same listener twice has no effect.
		if (!listeners.contains(l)) {
			listeners.add(l);
		}
	}

	public synchronized void removeListener(DownloadListener l) {
		listeners.remove(l);
	}

	/** Takes the task in place of a stopped one for the same file; false while one is active. */
	synchronized boolean add(DownloadTask task) {
		// Iterates a copy because matching tasks are removed inside the loop.
		for (DownloadTask t : new ArrayList<DownloadTask>(tasks)) {
			if (t != task && t.getFile().equals(task.getFile())) {
				// For example, a task at state 2 on the same file refuses the new one, while one
				// at state 4 is replaced.
				if (t.getState() <= DownloadTask.STATE_RUNNING) {
					return false;
				}
				tasks.remove(t);
			}
		}
		// A resumed task is already in the list, and the check keeps it from being listed twice.
		if (!tasks.contains(task)) {
			tasks.add(task);
		}
		return true;
	}

	synchronized void remove(DownloadTask task) {
		tasks.remove(task);
	}

	void fireProgress(DownloadTask task) {
		for (DownloadListener l : listenersCopy()) {
			l.onDownloadProgress(task, task.getDownloadedSize());
		}
	}

	void fireStatus(DownloadTask task) {
		for (DownloadListener l : listenersCopy()) {
			l.onDownloadStatus(task, task.getState());
		}
	}

	private synchronized List<DownloadListener> listenersCopy() {
		// Taken under the lock; the callbacks then run after the lock is released.
		return new ArrayList<DownloadListener>(listeners);
	}
}

/*
 * Holds pending tasks in one shared linked list and starts worker threads as soon as it is
 * constructed. enqueue places a task according to its RepeatPolicy while holding the list's
 * monitor, then calls notify on that same list, which wakes one thread waiting on it.
 */
package com.dalralio.bookmanager.active;

import com.dalralio.bookmanager.Logger;

import java.util.LinkedList;

public class TaskQueue {
	final LinkedList queue;
	private final TaskWorker[] workers;

	static final String TAG = TaskQueue.class.getSimpleName();

	public TaskQueue() {
		Logger.trace();
		Logger.debug();
		// threadCount is a final field, so it must be assigned here before the worker array is
		// sized from it; with 1 a single TaskWorker is created and started.
		threadCount = 1;
		queue = new LinkedList();
		workers = new TaskWorker[threadCount];
		for (int i = 0; i < threadCount; i++) {
			workers[i] = new TaskWorker(this, (byte) 0);
			workers[i].start();
		}
	}

	final public void enqueue(Task task, RepeatPolicy policy) {
		synchronized (queue) {
			if (RepeatPolicy.AtLast == policy) {
				queue.addLast(task);
			} else if (RepeatPolicy.AtFirst == policy) {
				queue.addFirst(task);
			} else if (RepeatPolicy.ClearOther == policy) {
				queue.clear();
				queue.add(task);
			} else if (RepeatPolicy.ClearSelfSame == policy) {
				// Removes the first element equal to the task and then appends it, so an already
				// queued copy moves to the tail.
				queue.remove(task);
				queue.add(task);
			} else if (RepeatPolicy.NotRepeat == policy) {
				if (!queue.contains(task)) {
					queue.add(task);
				}
			} else {
				// An unrecognised or null policy adds nothing, but notify below still runs.
				Logger.trace();
			}
			queue.notify();
		}
	}

	private final int threadCount;
	boolean started = false;
}

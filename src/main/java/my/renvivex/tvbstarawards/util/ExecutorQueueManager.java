/*
 * Runs tasks on a fixed pool of maxThread threads whose waiting line is a queue capped at 10. When
 * that queue is full, execute drops the oldest waiting task to make room and hands it back to the
 * caller.
 */
package my.renvivex.tvbstarawards.util;

import android.util.Log;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorQueueManager {
	private static final int MAX_QUEUE = 10;
	private static final int KEEP_ALIVE_TIME = 30;
	private static final String TAG = ExecutorQueueManager.class
			.getSimpleName();

	/**
	 * Kept as a field because the pool uses this same instance, so execute can inspect and poll
	 * the waiting tasks directly.
	 */
	final ArrayBlockingQueue<Runnable> queue = new ArrayBlockingQueue<Runnable>(
			MAX_QUEUE);
	private ThreadPoolExecutor threadPool;

	public ExecutorQueueManager(int maxThread) {

		threadPool = new ThreadPoolExecutor(maxThread, maxThread,
				KEEP_ALIVE_TIME, TimeUnit.MINUTES, queue);

	}

	/**
	 * Synchronized so two callers' size check and eviction don't interleave. Example with
	 * maxThread 2, both threads busy and 10 tasks waiting: the next call removes the first-queued
	 * task, queues the new one and returns the removed task; otherwise it returns null.
	 */
	public synchronized Runnable execute(Runnable command) {
		Runnable removedItem = null;
		if (queue.size() >= MAX_QUEUE) {
			Log.d(TAG, "Queue exceed removed queue item");
			removedItem = queue.poll();
			threadPool.remove(removedItem); // removed head of queue
		}
		threadPool.execute(command);
		return removedItem;
	}
	
	/**
	 * shutdownNow interrupts running tasks and discards waiting ones; later execute calls are
	 * rejected by the pool's default policy with RejectedExecutionException.
	 */
	public void shutDown(){
		threadPool.shutdownNow();
		queue.clear();
	}

}

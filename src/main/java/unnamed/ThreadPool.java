/*
 * Small worker pool built on PoolThread. execute hands a task to an idle worker, starts a new
 * worker while activeCount is below maxThreads, or otherwise queues the task once in pendingTasks.
 * Workers report back through parkWorker after a task and through retireIdleWorker after an idle
 * timeout. Both methods synchronize on the pool, the same lock PoolThread uses for activeCount.
 */
package unnamed;

import java.util.Vector;

public class ThreadPool {

	private int maxThreads;
	private int maxSpareThreads;
	private int minSpareThreads;
	private final Vector pendingTasks;
	private final Vector idleWorkers;
	private int threadPriority;
	private int threadCounter;
	/**
	 * Number of started workers that have not exited; execute increments it and PoolThread
	 * decrements it.
	 */
	int activeCount;

	public ThreadPool() {
		// Default settings: no minimum spare workers, at most 2 spare and 2 running workers,
		// priority 5.
		this(0, 2, 2, 5);
	}

	public ThreadPool(int minSpareThreads, int maxSpareThreads, int maxThreads, int threadPriority) {
		this.minSpareThreads = minSpareThreads;
		this.maxSpareThreads = maxSpareThreads;
		this.maxThreads = maxThreads;
		this.threadPriority = threadPriority;
		idleWorkers = new Vector();
		pendingTasks = new Vector();
	}

	public synchronized void clearPending() {
		pendingTasks.removeAllElements();
	}

	/**
	 * Example with the defaults: two busy workers and no idle ones make a call with forceQueue
	 * false queue the task, while forceQueue true starts a third worker. A task that is already
	 * pending is not queued twice.
	 */
	public synchronized void execute(Runnable runner, boolean forceQueue) {
		if (runner == null)
			throw new NullPointerException("runner");
		PoolThread worker = null;
		if (!idleWorkers.isEmpty()) {
			worker = (PoolThread) idleWorkers.firstElement();
			idleWorkers.removeElement(worker);
		} else if (activeCount >= maxThreads && !forceQueue) {
			if (!pendingTasks.contains(runner))
				pendingTasks.addElement(runner);
		} else {
			worker = new PoolThread(this, threadCounter++);
			worker.setPriority(getPriority());
			worker.start();
			activeCount++;
		}
		if (worker != null)
			worker.assignTask(runner);
	}

	/**
	 * Returns true, telling the worker to exit, only when it has no task, more than
	 * minSpareThreads workers are idle and nothing is pending. If work is pending, the first
	 * pending task is given to the worker directly.
	 */
	final synchronized boolean retireIdleWorker(PoolThread worker) {
		if (worker.task != null)
			return false;
		if (idleWorkers.size() > minSpareThreads)
			if (pendingTasks.size() == 0) {
				idleWorkers.removeElement(worker);
				return true;
			} else {
				Runnable runner = (Runnable) pendingTasks.firstElement();
				pendingTasks.removeElement(runner);
				worker.task = runner;
			}
		return false;
	}

	private synchronized void dispatchPending() {
		if (idleWorkers.size() > 0 && pendingTasks.size() > 0) {
			PoolThread worker = (PoolThread) idleWorkers.firstElement();
			idleWorkers.removeElement(worker);
			Runnable runner = (Runnable) pendingTasks.firstElement();
			pendingTasks.removeElement(runner);
			worker.assignTask(runner);
		}
	}

	/**
	 * The worker rejoins the idle list if fewer than maxSpareThreads workers are idle, and one
	 * pending task is then handed out; otherwise it returns true and the worker exits. Example
	 * with a limit of 2: a worker that finishes while two others are idle exits.
	 */
	final synchronized boolean parkWorker(PoolThread worker) {
		idleWorkers.removeElement(worker);
		if (idleWorkers.size() < maxSpareThreads) {
			idleWorkers.addElement(worker);
			dispatchPending();
			return false;
		} else {
			return true;
		}
	}

	public int getPriority() {
		return threadPriority;
	}

}

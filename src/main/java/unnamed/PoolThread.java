/*
 * Worker thread of ThreadPool. It sleeps until assignTask hands it a Runnable, runs it, then asks
 * parkWorker whether to stay idle or exit. An idle wait that times out asks retireIdleWorker
 * instead. On either exit path it decrements the pool's activeCount while holding the pool's lock.
 */
package unnamed;

class PoolThread extends Thread {

	final ThreadPool pool;
	Runnable task;

	public PoolThread(ThreadPool pool, int number) {
		super();
		this.pool = pool;
	}

	final synchronized void assignTask(Runnable task) {
		this.task = task;
		notify();
	}

	public void run() {
		while (true) {
			// an idle worker waits up to 30 seconds for a task
			synchronized (this) {
				if (task == null)
					try {
						wait(30000L);
					} catch (InterruptedException ex) {
						ex.printStackTrace();
					}
			}
			if (task == null) {
				// retireIdleWorker may hand this worker a pending task instead, so task is checked
				// again; if it is still null, the worker waits again.
				if (pool.retireIdleWorker(this)) {
					synchronized (pool) {
						pool.activeCount--;
					}
					System.out.println("Thread died timeout:" + pool.activeCount);
					return;
				}
				if (task == null)
					continue;
			}
			try {
				task.run();
			} catch (Throwable ex) {
				ex.printStackTrace();
			} finally {
				// task is cleared before parkWorker, because null is what marks this worker as
				// free for retireIdleWorker and assignTask.
				task = null;
				if (pool.parkWorker(this)) {
					synchronized (pool) {
						pool.activeCount--;
					}
					System.out.println("Thread died free: " + pool.activeCount);
					return;
				}
			}
		}
	}
}

/*
 * Thread that drains one TaskQueue from its head, running each task through the scheduler and
 * removing it after success or after three failed tries.
 */
package com.elvalia.clone.network.http;

class QueueWorker extends Thread {

    final TaskQueue queue;

    QueueWorker(TaskQueue queue) {
        this.queue = queue;
    }

    @Override
    public void run() {

        int tries = 0;
        while (true) {

            NetworkTask task;
            // Peeking and clearing queue.worker under the queue's lock, which enqueue also takes,
            // means a task added at the same moment either is seen here or starts a new worker.
            synchronized (queue) {
                task = (NetworkTask) queue.peek();
                if (task == null) {
                    queue.worker = null;
                    break;
                }
            }

            // only queued tasks are run; anything else counts as a failed try
            boolean success = task.getState() == -1 && queue.owner.executeTask(task);

            // A failure moves tries 0→1→2, and the third failure removes the task. After a failed
            // execute, HttpTask leaves state -3, so the later tries just count.
            if (success || tries > 1) {
                queue.remove(task);
                tries = 0;
            } else tries++;
        }
    }
}

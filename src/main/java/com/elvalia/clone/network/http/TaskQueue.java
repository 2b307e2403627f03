/*
 * Concurrent task queue that has at most one QueueWorker thread at a time: enqueue starts a worker
 * when none exists, and the worker clears the field when it finds the queue empty.
 */
package com.elvalia.clone.network.http;

import com.elvalia.clone.network.util.StringConstants;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Single queue class. Tasks are handled in the queue sequentially.
 */
class TaskQueue extends ConcurrentLinkedQueue {
    /**
     * Used only to label the queue in toString, in the range 0 to 131071.
     */
    private int seed = (int) (Math.random() * 128.0 * 1024.0);
    final TaskScheduler owner;
    Thread worker;

    public TaskQueue(TaskScheduler owner) {
        super();
        this.owner = owner;
    }

    /**
     * Remove all failed tasks from the queue
     */
    public void removeFailed() {
        // The queue's iterator is weakly consistent, so removing entries while the worker runs
        // does not throw.
        Iterator it = iterator();
        while (it.hasNext()) {
            NetworkTask task = (NetworkTask) it.next();
            if (task.getState() == -3) {
                it.remove();
            }
        }
    }

    public synchronized boolean enqueue(NetworkTask task) {
        boolean insert = super.add(task);
        if (insert && worker == null) {
            worker = new QueueWorker(this);
            worker.start();
        }
        return insert;
    }

    /**
     * Sending plain add through enqueue means any insertion starts a worker when none is running.
     */
    @Override
    public boolean add(Object object) {
        return enqueue((NetworkTask) object);
    }


    @Override
    public String toString() {
        return StringConstants.QUEUE_NAME_PREFIX + seed;
    }
}

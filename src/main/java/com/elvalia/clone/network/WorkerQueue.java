/*
 * A thread-safe queue of pending connections that starts a QueueWorker thread when a task arrives
 * and no worker is running. The worker clears the worker field under the same lock once it finds
 * the queue empty.
 */
package com.elvalia.clone.network;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

import com.elvalia.clone.core.util.Constants;

class WorkerQueue extends ConcurrentLinkedQueue {

    final RequestQueue owner;
    Thread worker;

    private int seed;

    public WorkerQueue(RequestQueue argOwner) {
        // A random number from 0 to 131071, used only to name the queue in toString.
        seed = (int) (Math.random() * 1024 * 128);
        owner = argOwner;
    }

    public void prune() {
        for (Iterator i = iterator(); i.hasNext(); ) {
            BaseConnection conn = (BaseConnection) i.next();
            int state = conn.getState();
            // Only ERROR entries are dropped; WAIT and NET_ERROR entries remain.
            if (state == BaseConnection.ERROR) {
                i.remove();
                continue;
            }
        }
    }

    /**
     * Locks the queue just as the worker does for its empty check, so a task added while the
     * worker is exiting still gets a new thread.
     */
    public synchronized boolean addTask(BaseConnection task) {
        boolean added = super.add(task);
        if (added && worker == null) {
            worker = new QueueWorker(this);
            worker.start();
        }

        return added;
    }

    @Override
    public boolean add(Object object) {
        // Routes a plain add through addTask so that it also starts a worker; objects that are not
        // BaseConnection fail the cast.
        return addTask((BaseConnection) object);
    }

    @Override
    public String toString() {
        return Constants.QUEUE_NAME_PREFIX + seed;
    }

}

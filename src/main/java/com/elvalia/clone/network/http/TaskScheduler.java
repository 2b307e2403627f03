/*
 * Spreads tasks over one or more TaskQueues, each worked through in order by its own thread.
 * dispatch marks a task queued, then either runs it on the caller's thread in synchronous mode or
 * appends it to the shortest queue.
 */
package com.elvalia.clone.network.http;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TaskScheduler {

    private List queues;
    private boolean synchronous = false;

    public TaskScheduler() {
        queues = new ArrayList();
        ensureQueueCount(1);
    }

    /**
     * Select the queue with least tasks
     */
    private TaskQueue selectQueue() {
        TaskQueue queue = null;
        for (Iterator it = queues.iterator(); it.hasNext(); ) {
            TaskQueue q = (TaskQueue) it.next();
            q.removeFailed();
            // Failed tasks are pruned first so they do not count toward size; ties keep the
            // earlier queue, so sizes 2, 1, 1 pick the second.
            if (queue == null || q.size() < queue.size()) queue = q;
        }
        return queue;
    }

    /**
     * Runs the task; used by the queue workers.
     */
    final boolean executeTask(NetworkTask task) {
        return (task.execute());
    }

    public void ensureQueueCount(int num) {
        // The count only grows; a number at or below the current size does nothing.
        if (queues.size() < num) {
            int add = num - queues.size();
            for (int i = 0; i < add; i++) {
                TaskQueue queue = new TaskQueue(this);
                queues.add(queue);
            }
        }
    }

    public void dispatch(NetworkTask task) {
        // queued
        task.setState(-1);
        if (synchronous) executeTask(task);
        else {
            TaskQueue queue = selectQueue();
            if (queue != null) queue.enqueue(task);
        }
    }
}

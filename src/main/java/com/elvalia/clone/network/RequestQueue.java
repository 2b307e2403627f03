/*
 * Spreads submitted connections over one or more WorkerQueues, each drained by its own thread.
 * Those threads call back through runTask to execute each connection.
 */
package com.elvalia.clone.network;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 请求控制类，管理请求队列，采用多线程并发请求方式来提升请求效率。
 */
public class RequestQueue {
    private List workers = new ArrayList();
    private boolean synchronous = false;

    public RequestQueue() {
        ensureWorkers(1);
    }

    private WorkerQueue selectWorker() {
        WorkerQueue minTasks = null;

        WorkerQueue w;
        for (Iterator itor = workers.iterator(); itor.hasNext(); minTasks = w) {
            w = (WorkerQueue) itor.next();
            w.prune();
            // Keeps the queue with the fewest tasks after pruning, and the earlier queue wins a
            // tie; for example, sizes 2, 1, 1 pick the second queue.
            if (minTasks == null || w.size() < minTasks.size()) {
                continue;
            }
            w = minTasks;
        }

        return minTasks;
    }

    final boolean runTask(BaseConnection conn) {
        return conn.execute();
    }

    public void ensureWorkers(int argCount) {
        // Only grows the pool; a count at or below the current size changes nothing.
        if (workers.size() < argCount) {
            int count = argCount - workers.size();
            for (int i = 0; i < count; i++) {
                WorkerQueue worker = new WorkerQueue(this);
                workers.add(worker);
            }
        }
    }

    public void submit(BaseConnection conn) {
        // Setting WAIT is what lets QueueWorker call runTask for the connection, since a
        // connection in any other state when its worker reaches it is skipped and later removed.
        conn.setState(BaseConnection.WAIT);
        if (synchronous) {
            runTask(conn);
        } else {
            final WorkerQueue w = selectWorker();
            if (w != null) {
                w.addTask(conn);
            }
        }
    }
}

package com.elvalia.clone.network;

class QueueWorker extends Thread {
    final WorkerQueue queue;

    QueueWorker(WorkerQueue argOwner) {
        super();
        queue = argOwner;
    }

    @Override
    public void run() {
        int errCount = 0;
        while (true) {
            // Peek, not poll, so the head stays visible to prune() and selectWorker() while it
            // runs.
            BaseConnection head;
            synchronized (queue) {
                head = (BaseConnection) queue.peek();
                if (head == null) {
                    queue.worker = null;
                    break;
                }
            }

            int state = head.getState();
            // A failed execute leaves the state off WAIT, so later passes skip runTask and only
            // count. The head is removed on the third pass.
            if (state != BaseConnection.WAIT || !queue.owner.runTask(head)) {
                if (errCount <= 1) {
                    errCount++;
                    continue;
                }
            }

            // just remove the head that ran; prune() may already have dropped it
            queue.remove(head);
            errCount = 0;
        }
    }
}

/*
 * Sends tasks either straight to execute() on the caller's thread when synchronous, or onto its
 * shortest TaskQueue, whose worker thread runs them. It starts with one queue, and ensureQueues
 * only adds queues.
 */
package com.elvalia.clone.request;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TaskDispatcher
{
  private boolean synchronous = false;
  private List queues = new ArrayList();
  
  public TaskDispatcher()
  {
    ensureQueues(1);
  }
  
  private TaskQueue leastBusyQueue()
  {
    TaskQueue best = null;
    Iterator iterator = queues.iterator();
    while (iterator.hasNext())
    {
      TaskQueue queue = (TaskQueue)iterator.next();
      // Failed tasks are pruned before sizes are compared, so they don't count; on a tie the
      // earlier queue is kept.
      queue.removeFailed();
      if (best == null) {
        best = queue;
      } else if (queue.size() < best.size()) {
        best = queue;
      }
    }
    return best;
  }
  
  final boolean runTask(NetworkTask task)
  {
    return task.execute();
  }
  
  public void dispatch(NetworkTask task)
  {
    // The state is set to -1 first, because a queue worker only runs tasks that are at -1.
    task.setState(-1);
    if (synchronous) {
      runTask(task);
    } else {
      TaskQueue queue = leastBusyQueue();
      if (queue != null) {
        queue.enqueue(task);
      }
    }
  }
  
  public void ensureQueues(int n)
  {
    if (queues.size() < n)
    {
      // For example, with 1 queue, ensureQueues(3) adds 2; an n at or below the current count adds
      // none.
      n -= queues.size();
      int i = 0;
      while (i < n)
      {
        this.queues.add(new TaskQueue(this));
        i += 1;
      }
    }
  }
}

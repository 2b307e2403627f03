/*
 * A concurrent FIFO of NetworkTasks that belongs to one TaskDispatcher. Adding a task starts a
 * QueueWorker thread if none is running, and that worker clears the worker field when it finds the
 * queue empty.
 */
package com.elvalia.clone.request;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

import com.elvalia.clone.download2.util.Constants;

class TaskQueue
  extends ConcurrentLinkedQueue
{
  final TaskDispatcher dispatcher;
  /**
   * A number from 0 to 131071, used only in the queue's name.
   */
  private int randomSeed = (int)(Math.random() * 131072.0D);
  Thread worker;
  
  public TaskQueue(TaskDispatcher dispatcher)
  {
    this.dispatcher = dispatcher;
  }
  
  @Override
  public boolean add(Object object)
  {
    // Every add goes through enqueue so that it can start a worker.
    return enqueue((NetworkTask)object);
  }
  
  public synchronized boolean enqueue(NetworkTask task)
  {
    boolean success = super.add(task);
    // The worker clears this field while holding the same lock, so a task added as the worker
    // exits still gets a new thread.
    if (success && this.worker == null)
    {
      worker = new QueueWorker(this);
      worker.start();
    }
    return success;
  }
  
  public void removeFailed()
  {
    Iterator iter = iterator();
    while (iter.hasNext()) {
      // Tasks at -3 are dropped so they neither run nor count toward the queue's size.
      if (((NetworkTask)iter.next()).getState() == -3) {
        iter.remove();
      }
    }
  }
  
  @Override
  public String toString()
  {
    return Constants.QUEUE_NAME_PREFIX + this.randomSeed;
  }
}

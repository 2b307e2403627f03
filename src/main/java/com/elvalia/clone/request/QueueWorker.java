package com.elvalia.clone.request;

/**
 * Works on the head task until the queue is empty. It then clears queue.worker so the next enqueue
 * starts a new thread.
 */
class QueueWorker
  extends Thread
{
  final TaskQueue queue;
  
  QueueWorker(TaskQueue queue)
  {
    this.queue = queue;
  }
  
  @Override
  public void run()
  {
    int tries = 0;
    for (;;)
    {
      NetworkTask task;
      synchronized (this.queue)
      {
        task = (NetworkTask)this.queue.peek();
        if (task == null)
        {
          this.queue.worker = null;
          break;
        }
      }
      // A head task that is not pending or fails is kept for up to two more passes before it is dropped
      if ((task.getState() != -1 || !this.queue.dispatcher.runTask(task)) && tries <= 1)
      {
        tries += 1;
      }
      else
      {
        // Reached on success or on the third try of the same head. The retry count is reset for
        // the next task.
        this.queue.remove(task);
        tries = 0;
      }
    }
  }
}

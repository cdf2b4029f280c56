/*
 * Worker thread that loops forever at background priority, waiting on the owner's queue while
 * started is set or the queue is empty, then running the head task outside the lock. The task
 * stays queued while it runs and is removed afterwards, even if it throws a RuntimeException,
 * which is logged.
 */
package com.dalralio.bookmanager.active;

import android.os.Process;

import com.dalralio.bookmanager.Logger;

final class TaskWorker extends Thread
{
  final TaskQueue owner;

  private TaskWorker(TaskQueue paramTaskQueue)
  {
    this.owner = paramTaskQueue;
  }

  /**
   * The byte argument is unused.
   */
  TaskWorker(TaskQueue paramTaskQueue, byte paramByte)
  {
    this(paramTaskQueue);
  }

  public final void run()
  {
    Process.setThreadPriority(10);
    while (true)
    {
      Task localTask;
      synchronized (this.owner.queue)
      {
        while ((this.owner.started) || (this.owner.queue.isEmpty()))
        {
          Logger.debug();
          try
          {
            this.owner.queue.wait();
          }
          catch (InterruptedException localInterruptedException)
          {
          }
        }
        localTask = (Task)this.owner.queue.getFirst();
      }
      try
      {
        localTask.run();
      }
      catch (RuntimeException localRuntimeException)
      {
        Logger.error();
      }
      finally
      {
        synchronized (this.owner.queue)
        {
          this.owner.queue.remove(localTask);
        }
      }
    }
  }
}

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
          String str = TaskQueue.TAG;
          new StringBuilder().append("wait system time=").append(System.currentTimeMillis()).toString();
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
        String str1 = TaskQueue.TAG;
        new StringBuilder().append("Err:").append(localTask.name()).toString();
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

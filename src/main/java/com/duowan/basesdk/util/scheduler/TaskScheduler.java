/*
 * Runs Runnables after a delay on a single background HandlerThread shared through a lazily
 * created singleton. The constructor starts the thread and takes its Looper before building the
 * Handler, so every post goes to that thread.
 */
package com.duowan.basesdk.util.scheduler;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public final class TaskScheduler {

  private static volatile TaskScheduler instance;
  private HandlerThread thread = new HandlerThread("ScheduledTask");
  private volatile Looper looper;
  private volatile Handler handler;

  private TaskScheduler() {
    thread.start();
    looper = thread.getLooper();
    handler = new Handler(looper);
  }

  /**
   * Double-checked locking on the class keeps concurrent first callers from building two threads.
   */
  public static TaskScheduler getInstance() {
    if (TaskScheduler.instance == null) {
      synchronized (TaskScheduler.class) {
        if (TaskScheduler.instance == null) {
          TaskScheduler.instance = new TaskScheduler();
        }
      }
    }
    return TaskScheduler.instance;
  }

  public boolean schedule(Runnable task, long delay) {
    // Removing first means scheduling the same Runnable again replaces its pending run instead of
    // adding a second one.
    handler.removeCallbacks(task);
    return handler.postDelayed(task, delay);
  }

  public void cancel(Runnable task) {
    handler.removeCallbacks(task);
  }

}

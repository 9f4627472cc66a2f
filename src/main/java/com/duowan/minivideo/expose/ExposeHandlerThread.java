/*
 * Background thread that runs Runnable tasks one after another on its own Looper. Tasks enqueued
 * before the thread has started or set its looper are held in a list. run() prepares the looper,
 * publishes it under the object lock and wakes waiters. Then onStart() moves the held tasks, in
 * list order, to the Handler before Looper.loop() begins. onStop() is reached through finally when
 * the loop ends and drops both held and posted tasks.
 */
package com.duowan.minivideo.expose;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.yy.mobile.util.log.MLog;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ExposeHandlerThread<T extends Runnable> extends Thread {

    Handler handler;
    Looper looper;
    List<T> queue = new LinkedList<>();

    /**
     * Holds the Linux thread id while run() is executing, and -1 otherwise.
     */
    int threadId = -1;

    public synchronized void enqueue(T runnable) {
        MLog.debug("ExposeHandlerThread", "enqueue():" + runnable + ", isAlive():" + isAlive());

        if (runnable == null) {
            return;
        }

        // Before the looper is set, the task is held in the list. onStart later posts it.
        if (!isAlive() || looper == null) {
            queue.add(runnable);
        } else {
            getHandler().post(runnable);
        }
    }

    @Override
    public void run() {
        threadId = Process.myTid();
        try {
            Looper.prepare();
            synchronized (this) {
                looper = Looper.myLooper();
                notifyAll();
            }
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            onStart();
            Looper.loop();
        } finally {
            onStop();
        }
        threadId = -1;
    }

    /**
     * Throws if start() was never called; otherwise it blocks until run() has set the looper, so
     * the Handler is built on the worker's looper.
     */
    public Handler getHandler() {
        if (!isAlive()) {
            throw new IllegalArgumentException("thread is not start.");
        }

        synchronized (this) {
            while (isAlive() && looper == null) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        if (handler == null) {
            handler = new Handler(looper);
        }
        return handler;
    }

    public void onStart() {
        MLog.debug("ExposeHandlerThread", "onStart():" + queue);
        if (queue != null && !queue.isEmpty()) {
            // 将缓存的队列存入消息队列中
            Iterator<T> iterator = queue.iterator();
            // By now the looper is set, so enqueue posts each task straight to the handler.
            while (iterator.hasNext()) {
                enqueue(iterator.next());
                iterator.remove();
            }
        }
    }

    public void onStop() {
        MLog.debug("ExposeHandlerThread", "onStop():" + queue);
        queue.clear();
        // Removal is skipped when no looper was set, since getHandler needs a started thread with
        // a looper.
        if (!isAlive() || looper == null) return;
        getHandler().removeCallbacksAndMessages(null);
    }
}

/*
 * A fixed-size thread pool backed by a PriorityBlockingQueue, so queued tasks run by priority and,
 * within one priority, in submission order. Tasks passed to submit go through newTaskFor. It wraps
 * them in a FifoPriorityTask carrying the runnable's Priority value, or 10 if it has none, plus a
 * sequence number from a shared counter. afterExecute unwraps each finished, uncancelled future so
 * that a captured exception reaches the uncaught-throwable strategy, which is LOG by default.
 */
package com.duowan.utils.taskexecutor;

import com.yy.mobile.util.log.MLog;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Orders tasks by their priority.
 *
 * This executor make a FIFO stability in the same priority tasks.
 */
public class FifoPriorityThreadPoolExecutor extends ThreadPoolExecutor {

    private AtomicInteger sequenceCounter = new AtomicInteger();
    private UncaughtThrowableStrategy uncaughtStrategy = UncaughtThrowableStrategy.LOG;
    @SuppressWarnings("rawtypes")
    @Override
    protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
        // getAndIncrement gives every wrapped task a distinct, increasing sequence that breaks
        // ties between equal priorities.
        return new FifoPriorityTask<T>(runnable, value, sequenceCounter.getAndIncrement());
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        // For FutureTask-based tasks t is null because the task captures its own exception. get()
        // on a done, uncancelled future rethrows it as an ExecutionException, so the strategy sees
        // it.
        if (t == null && r instanceof Future) {
            Future future = (Future) r;
            if (future.isDone() && !future.isCancelled()) {
                try {
                    future.get();
                } catch (InterruptedException e) {
                    uncaughtStrategy.handle(e);
                } catch (ExecutionException e) {
                    uncaughtStrategy.handle(e);
                }
            }
        }
    }

    /**
     * Core and maximum size are both poolSize and the queue is unbounded, so the pool never grows
     * beyond poolSize. Ordering only applies once every thread is busy; until then a new task
     * starts a thread at once.
     */
    protected FifoPriorityThreadPoolExecutor(int poolSize) {
        super(poolSize, poolSize, 0L, TimeUnit.MILLISECONDS, new PriorityBlockingQueue<Runnable>());
    }

    static class FifoPriorityTask<T> extends FutureTask<T> implements Priority, Comparable {
        private final int priority;
        private final int sequence;

        @Override
        public int compareTo(Object o) {
            return comparePriority((Priority)o);
        }


        @SuppressWarnings("unchecked")
        FifoPriorityTask(Runnable runnable, T result, int sequence) {
            super(runnable, result);
            if (runnable instanceof Priority) {
                this.priority = ((Priority)runnable).getPriority();
            } else {
                // default priority
                this.priority = 10;
            }
            this.sequence = sequence;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof FifoPriorityTask)) {
                return false;
            }
            FifoPriorityTask<?> o = (FifoPriorityTask<?>) obj;
            // Equality uses the same sequence and priority pair that ordering relies on.
            return sequence == o.sequence && priority == o.priority;
        }

        @Override
        public int hashCode() {
            int result = priority;
            result = 31 * result + sequence;
            return result;
        }

        public int comparePriority(Priority another) {
            // A higher priority sorts first: if this task has priority 20 and another has 10, then
            // 10 - 20 = -10 and this task comes first. Equal priorities fall back to sequence, so
            // the earlier-submitted task leads.
            int result = another.getPriority() - priority;
            if (result == 0 && another instanceof FifoPriorityTask) {
                result = sequence - ((FifoPriorityTask<?>)another).sequence;
            }
            return result;
        }

        @Override
        public int getPriority() {
            return priority;
        }

    }

    /**
     * Control how to deal with the {@link Throwable} throws in the runnable.
     * 
     */
    public static enum UncaughtThrowableStrategy {
        /** Silently catch and ignore the uncaught {@link Throwable}. */
        IGNORE,
        /** Catch the uncaught {@link Throwable} and print it to the log. */
        LOG {
            @Override
            protected void handle(Throwable t) {
                MLog.error("YYThreadPoolExecutor", "Request threw uncaught throwable", t);
            }
        },
        /** Catch the uncaught {@link Throwable} and rethrow it. */
        THROW {
            @Override
            protected void handle(Throwable t) {
                super.handle(t);
                throw new RuntimeException(t);
            }
        };
        /**
         * The base handler does nothing, which gives IGNORE its behavior. THROW calls it and then
         * wraps the throwable in a RuntimeException, which propagates out of afterExecute.
         */
        protected void handle(Throwable t) {
        }
    }
}

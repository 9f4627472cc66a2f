/*
 * Runs tasks on a fixed-size thread pool whose waiting tasks are ordered by priority, with ties
 * broken by submission order. newTaskFor wraps each Runnable passed to submit in a
 * PriorityFutureTask. The wrapper takes its priority from the Runnable if it implements
 * Prioritized and otherwise uses 10, and takes a sequence number from a shared counter. The
 * PriorityBlockingQueue orders these wrappers with compareTo. After each task finishes,
 * afterExecute reads its result so that any exception the task stored reaches the
 * UncaughtThrowableStrategy, which is LOG by default.
 */
package com.duowan.basesdk.thread;

import com.yy.mobile.util.log.MLog;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class FifoPriorityThreadPoolExecutor extends ThreadPoolExecutor {

    /**
     * Increases once per wrapped task; its values give first-in, first-out order among tasks of
     * equal priority.
     */
    private AtomicInteger sequenceCounter = new AtomicInteger();
    private UncaughtThrowableStrategy uncaughtStrategy = UncaughtThrowableStrategy.LOG;

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
        return new PriorityFutureTask<T>(runnable, value, sequenceCounter.getAndIncrement());
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        // t is non-null only for exceptions that escape run itself. FutureTask keeps its task's
        // exception internally, so that exception is fetched through get below.
        if(t != null || !(r instanceof Future)) {
            return;
        }
        Future<?> future = (Future<?>) r;
        // Cancelled or unfinished futures are skipped. On a done future, get returns at once, so
        // this only brings a stored exception to the surface.
        if(!future.isDone() || future.isCancelled()) {
            return;
        }
        try {
            future.get();
        } catch (InterruptedException e) {

            uncaughtStrategy.handle(e);
        } catch (ExecutionException e) {

            uncaughtStrategy.handle(e);
        }
    }



    /**
     * Core and maximum sizes are both poolSize and the queue is unbounded, so the pool never grows
     * beyond poolSize and never rejects for lack of capacity.
     */
    protected FifoPriorityThreadPoolExecutor(int poolSize) {
        super(poolSize, poolSize, 0L, TimeUnit.MILLISECONDS, new PriorityBlockingQueue<Runnable>());
    }

    static class PriorityFutureTask<T> extends FutureTask<T> implements Prioritized,Comparable{

        private final int priority;
        private final int sequence;

        @Override
        public int compareTo(Object another) {
            return compareWith((Prioritized)another);
        }

        PriorityFutureTask(Runnable runnable, T result, int sequence) {
            super(runnable, result);
            if (runnable instanceof Prioritized) {

                this.priority = ((Prioritized) runnable).priority();
            } else {

                this.priority = 10;
            }
            this.sequence = sequence;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof PriorityFutureTask)) {
                return false;
            }
            PriorityFutureTask other = (PriorityFutureTask) obj;
            // Compares the same two fields as compareWith, which keeps equals and hashCode
            // consistent with the queue ordering.
            return sequence == other.sequence && priority == other.priority;
        }

        @Override
        public int hashCode() {
            return priority * 31 + sequence;
        }

        // Higher priority first; equal priorities keep submission order.
        public int compareWith(Prioritized another) {
            // For example, if this task has priority 5 and another has 10, priDiff is 10 - 5 = 5,
            // which is positive, so this task sorts after the other one. With equal priorities,
            // sequences 3 and 7 give -4, so the earlier submission runs first.
            int priDiff = another.priority() - this.priority;
            if (priDiff != 0 || !(another instanceof PriorityFutureTask)) {
                return priDiff;
            }
            return this.sequence - ((PriorityFutureTask) another).sequence;
        }

        @Override
        public int priority() {
            return priority;
        }

    }



    /**
     * IGNORE inherits the empty base handle. THROW runs the base handle and then rethrows the
     * error wrapped in a RuntimeException from afterExecute, on the worker thread.
     */
    public enum UncaughtThrowableStrategy {

        IGNORE,

        LOG {
            @Override
            protected void handle(Throwable t) {
                MLog.error("YYThreadPoolExecutor", "Request threw uncaught throwable", t);
            }
        },

        THROW {
            @Override
            protected void handle(Throwable t) {
                super.handle(t);
                throw new RuntimeException(t);
            }
        },
        ;

        protected void handle(Throwable t) {

        }

    }
}

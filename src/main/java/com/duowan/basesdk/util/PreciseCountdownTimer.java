/*
 * Counts down on a daemon Timer thread by running one TimerTask at a fixed rate and passing the
 * time left to onTick, then calling onFinish once it reaches zero. The time left is measured from
 * the first run's scheduled time, not from wall-clock time, so a late run does not skew it. With
 * totalTime 3000, period 1000 and delay 0, the ticks are 3000, 2000 and 1000, and the fourth run
 * calls onFinish.
 */
package com.duowan.basesdk.util;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 一个自适应的、精确到毫秒的倒计时器。<br/>
 * <br/>
 * 重要: 引用的时候请一定要小心, 没杀好可能会造成内存泄漏<br/>
 *
 */
public abstract class PreciseCountdownTimer extends Timer {


    private TimerTask task;

    private long totalTime;

    /**
     * 时间间隔
     */
    private long period;

    /**
     * 延迟多少启动
     */
    private long delay;

    /**
     * 上次执行的任务开始时间
     */
    private long lastExecutionTime = -1;

    /**
     * 下次使用全总倒计时，true->重置，false->不重置
     */
    private boolean resetPending = false;

    private boolean stopped = false;

    private boolean started = false;

    public PreciseCountdownTimer(long totalTime, long period, long delay) {
        super("PreciseCountdown", true);
        this.delay = delay;
        this.period = period;
        this.totalTime = totalTime;
        // The task is built once here. Timer rejects a task that is already scheduled or
        // cancelled, so start can succeed only once per instance.
        task = createTask(totalTime);
    }

    public void start(){
        started = true;
            scheduleAtFixedRate(task, delay, period);
    }

    public void stop(){
        stopped = true;
        if (task != null){
            task.cancel();
        }
    }

    private TimerTask createTask(final long totalTime){
        return new TimerTask() {
                @Override
                public void run() {
                    long remain;
                    // The first run, or a run with a reset pending, records its scheduled time as
                    // the base and reports the full total.
                    if(lastExecutionTime >= 0 && !resetPending){
                        long passage = this.scheduledExecutionTime() - lastExecutionTime;    // 消逝的时间
                        remain = totalTime - passage;    // 剩余时间
                        // Cancelling here stops later runs. Resetting the base means a reused task
                        // would start from the full total again.
                        if(remain <= 0){
                            this.cancel();
                            lastExecutionTime = -1;
                            onFinish();
                            return;
                        }
                    }else{
                        lastExecutionTime = this.scheduledExecutionTime();
                        remain = totalTime;
                        resetPending = false;
                    }
                    onTick(remain);
                }
            };
    }

    public abstract void onTick(long leftTimeInMillSeconds);

    public abstract void onFinish();

}

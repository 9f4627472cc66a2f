/*
 * Sends config requests on a dedicated thread, gated by a running flag. enqueue adds to an
 * unbounded blocking queue, and the request thread takes each config in turn. If the flag is
 * false, the thread waits on the flag's monitor until resume sets it and notifies. It then sends
 * the config's request with the config's retry policy. start must run before requests can flow,
 * and pause and resume follow connection state.
 */
package com.duowan.config;

import android.os.Handler;
import android.os.HandlerThread;

import com.duowan.basesdk.core.ServiceLocator;
import com.yy.mobile.util.SafeDispatchHandler;
import com.yy.mobile.util.log.MLog;
import com.garvato.core.ent.EntServiceApi;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 配置服务业务逻辑处理类
 * 在使用的时候创建了一个ConfigProcessor的实例对象，在ConfigImpl中
 *
 */

public class ConfigProcessor{
    protected final BlockingQueue<Config> queue = new LinkedBlockingQueue<>();
    private final AtomicBoolean running = new AtomicBoolean(false);
    private HandlerThread handlerThread;
    private Handler handler;
    private RequestThread requestThread;

    private class RequestThread extends Thread {
        private BlockingQueue<Config> queue;
        private ConfigProcessor processor;

        RequestThread(String tag, ConfigProcessor processor, BlockingQueue<Config> queue) {
            super(tag + "Request");
            this.processor = processor;
            this.queue = queue;
        }

        @Override
        public void run() {
            Config config = null;
            // The loop never exits; take blocks while the queue is empty, and an interrupt is only
            // logged.
            while (true) {
                try {
                    // 从队列中获取数据
                    config = queue.take();
                } catch (InterruptedException e) {
                    MLog.error("ConfigProcessor", "take from queue error! " + e);
                }
                if (config != null) {
                    // Checked after take, so pausing does not stop a config from being taken, only
                    // its send. resume's notifyAll wakes this wait because both lock the same flag
                    // object.
                    synchronized (processor.getRunningFlag()) {
                        if (!processor.getRunningFlag().get()) {
                            try {
                                processor.getRunningFlag().wait();
                            } catch (InterruptedException e) {
                                MLog.error("ConfigProcessor", "processor wait error! " + e);
                            }
                        }
                    }
                    MLog.info("ConfigProcessor", "ConfigProcessor send " + config.getBssCode());
                    ServiceLocator.getService(EntServiceApi.class).sendRequest(config.getRequest(), config.getEntService());
                }
            }
        }
    }

    public ConfigProcessor(String tag) {
        requestThread = new RequestThread(tag, this, queue);
        handlerThread = new HandlerThread(tag + "Cache");
    }

    public void start() {
        // The flag is set true before the thread starts so that a config taken at once does not
        // wait; ConfigImpl may pause right after.
        running.set(true);
        requestThread.start();
        handlerThread.start();
        // 通过指定的HandlerThread的Looper 创建另一个Handler
        handler = new SafeDispatchHandler(handlerThread.getLooper());
    }

    public void resume() {
        synchronized (running) {
            running.set(true);
            running.notifyAll();
        }
    }

    public void pause() {
        // Pausing needs no lock or notify, because the request thread reads the flag under the
        // lock before each send.
        running.set(false);
    }

    public AtomicBoolean getRunningFlag() {
        return running;
    }

    public void enqueue(Config config) {
        queue.add(config);
    }


}

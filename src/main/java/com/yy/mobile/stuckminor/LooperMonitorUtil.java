/*
 * Static front end that keeps one ILooperMonitor per calling thread in a ThreadLocal, so each
 * monitor is tied to the thread that started it. start must run first on that thread: it creates
 * or reuses the monitor, installs the ANR listener with a 5000 ms timeout and the current thread
 * as the monitored one, sets the message listener and starts it. The setters, pause and stop act
 * only on a monitor already created on the same thread. stop also discards the monitor, while
 * pause keeps it for reuse.
 */
package com.yy.mobile.stuckminor;

import android.content.Context;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.stuckminor.base.IANRListener;
import com.yy.mobile.stuckminor.base.ILooperMonitor;
import com.yy.mobile.stuckminor.base.IMsgListener;
import com.yy.mobile.stuckminor.loopermintor.LooperMonitor;

public class LooperMonitorUtil {
	
	private static final int TYPE_BASE_ANALYZER = 0;
	
	private static final long ANR_TIME_OUT = 5000;//默认5000 ms
	
	private static final ThreadLocal<ILooperMonitor> sThreadLocal = new ThreadLocal<ILooperMonitor>();
	
	private static ILooperMonitor getInstance(){
		return getInstance(TYPE_BASE_ANALYZER);
	}
	
	private static ILooperMonitor getInstance(int type){
		ILooperMonitor msgAnylizer = null;
		// Only TYPE_BASE_ANALYZER is handled; any other type returns null.
		switch (type) {
		case TYPE_BASE_ANALYZER:
			msgAnylizer = sThreadLocal.get();
			if(msgAnylizer == null){
				msgAnylizer = new LooperMonitor();
				sThreadLocal.set(msgAnylizer);
			}
			break;
		default:
			break;
		}
		return msgAnylizer;
	}
	
	public static void setMsgListener(IMsgListener msgLis){
		
		ILooperMonitor msgAnylizer = sThreadLocal.get();
		if(msgAnylizer != null){
			msgAnylizer.setMsgListener(msgLis);
		}
	}
	
	public static void setAnrListener(IANRListener anrLis){
		ILooperMonitor msgAnylizer = sThreadLocal.get();
		if(msgAnylizer != null){
			// Takes the context from BasicConfig, whereas start takes it from its caller.
			msgAnylizer.setANRListener(BasicConfig.getInstance().getAppContext(), anrLis, ANR_TIME_OUT, Thread.currentThread());
		}
	}
	
	public static void start(Context context, IANRListener anrLis, IMsgListener msgLis){
		ILooperMonitor msgAnylizer = getInstance();
		msgAnylizer.setANRListener(context, anrLis, ANR_TIME_OUT, Thread.currentThread());
		msgAnylizer.setMsgListener(msgLis);
		msgAnylizer.start();
	}
	
	public static void stop(){
		ILooperMonitor msgAnylizer = sThreadLocal.get();
		if(msgAnylizer != null){
			msgAnylizer.stop();
			sThreadLocal.remove();
		}
	}
	
	public static void pause(){
		ILooperMonitor msgAnylizer = sThreadLocal.get();
		if(msgAnylizer != null){
			// Stops the monitor but leaves it in the thread-local, so a later start on this thread
			// reuses the same instance.
			msgAnylizer.stop();
		}
	}
}

/*
 * Acts as a watchdog around each looper message. start arms a runnable on a background
 * HandlerThread to fire after the timeout, and end or stop disarms it. If the runnable fires, it
 * dumps the stack of the monitored thread, or of every thread when none was given, prefixes the
 * available memory in MB, and posts the text to the IANRListener on the constructing thread.
 * mMsgFinished is written by the monitored thread and read by the background one; it is volatile
 * so that a message that ends during the dump stops the report.
 */
package com.yy.mobile.stuckminor.loopermintor;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import com.yy.mobile.stuckminor.base.IANRListener;

import java.util.Map;

class LooperANRMonitor implements MsgExcuteListener{

	private Handler mHandler;
	private HandlerThread mAnrHandlerThread;
	private Handler mAnrHandler;
	private Runnable mAnrRunnable = new Runnable() {
		
		@Override
		public void run() {
			generateStackTraces();
		}
	};
	private Context mContext;
	private long mTimeOutTime;
	private volatile boolean mMsgFinished = false;
	private IANRListener mANRLis;
	private final Thread mThread;
	private final Thread mMainThread;
	
	public LooperANRMonitor(Context context, long anrTimeOut, Thread monotorThread){
		// Handler() needs the constructing thread to have a Looper; the ANR report is later posted
		// to that looper.
		mHandler = new Handler();
		this.mContext = context;
		this.mTimeOutTime = anrTimeOut;
		this.mThread = monotorThread;
		mMainThread = Looper.getMainLooper().getThread();
		
		// Running the timer on its own thread lets the timeout fire even while the monitored
		// thread is stuck.
		mAnrHandlerThread = new HandlerThread("ANR HANDLER THREAD", Process.THREAD_PRIORITY_BACKGROUND);
		mAnrHandlerThread.start();
		
		mAnrHandler = new Handler(mAnrHandlerThread.getLooper());
	}
	
	public void setANRListener(IANRListener anrLis){
		mANRLis = anrLis;
	}
	
	@Override
	public void start(String msgName, long startRealTime, long startCpuTime) {
		mMsgFinished = false;
		// Removing first keeps at most one pending timeout and restarts the countdown for each new
		// message.
		mAnrHandler.removeCallbacks(mAnrRunnable);
		mAnrHandler.postDelayed(mAnrRunnable, mTimeOutTime);
	}

	@Override
	public void end(String msgName, long startRealTime, long startCpuTime, long consumeRealTime, long consumeCpuTime) {
		mMsgFinished = true;
		mAnrHandler.removeCallbacks(mAnrRunnable);
	}
	
	/**
	 * Appends a header line (name, priority, state) and one "  at" line per frame; returning false
	 * abandons the whole report.
	 */
	private boolean dumpStackTraces(Thread thread, StackTraceElement[] trace, StringBuilder buffer){
		
		buffer.append(thread.getName() + " " + thread.getPriority() + " " + thread.getState() + "\n");
		StackTraceElement element = null;
		String string = null;
		for(int index = 0; index < trace.length; index++){
			element = trace[index];
			string = element.toString();
			/*android.os.MessageQueue.nativePollOnce(Native Method)
			 * 主线程处于this状态，并且第一行堆栈为MessageQueue.nativePollOnce方法，虽然有可能处于
			 * BLOCKED状态，但是不能说明主线程耗时。所以这里主线程不输出.
			 * */
			if(mThread == mMainThread && index == 0 && "android.os.MessageQueue.nativePollOnce(Native Method)".equals(string)){
				return false;
			}
			buffer.append("  at " + string + "\n");
		}
		buffer.append("\n");
		return true;
	}
	
	private void generateStackTraces(){
		
		final StringBuilder buffer = new StringBuilder();
		if(mThread != null){
			StackTraceElement[] trace = mThread.getStackTrace();
			// false means the main thread was only idle in nativePollOnce, so nothing is reported.
			if(!dumpStackTraces(mThread, trace, buffer)){
				return;
			}
		}else{
			final Map<Thread, StackTraceElement[]> map = Thread.getAllStackTraces();
			for(final Map.Entry<Thread, StackTraceElement[]> entry : map.entrySet()){
				// With a null mThread, the idle check in dumpStackTraces never matches, so every
				// thread is dumped.
				if(!dumpStackTraces(entry.getKey(), entry.getValue(), buffer)){
					return;
				}
			}
		}
		// Checked again after dumping: if the message finished in the meantime, the report is
		// dropped.
		if(!mMsgFinished){
			buffer.insert(0, "FreeMem:" + getFreeMemory() + "\n");
			
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					if(mANRLis != null && buffer.length() > 0){
						mANRLis.anrStack(buffer.toString());
					}
				}
			});
			
		}
	}
	
	private long getFreeMemory(){
		long freeMemory = 0;
		if(mContext == null){
			return freeMemory;
		}
		
		ActivityManager activityManager = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(info);
		// availMem is in bytes, and dividing by 1024*1024 gives whole MB; for example, 536870912
		// bytes becomes 512.
		freeMemory = info.availMem/(1024*1024);
		
		return freeMemory;
	}
	
	void stop(){
		mMsgFinished = true;
		mAnrHandler.removeCallbacks(mAnrRunnable);
	}
	
}

/*
 * Measures a rough frames-per-second rate for a view under a caller-chosen name. startCalFPS
 * attaches a pre-draw listener that counts each pre-draw pass, and endCalFPS detaches it and
 * divides that count by the elapsed wall-clock seconds. A static map shared by all callers holds
 * one FPSInfo per name and is guarded by the class lock, so a name must be ended before it can be
 * started again.
 */
package com.yy.mobile.stuckminor;

import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class FPSCal {
	
	private static HashMap<String, FPSInfo> mFPSInfoMap = new HashMap<String, FPSInfo>();

	private static class FPSInfo{
		
		private WeakReference<View> mView;
		
		private ViewTreeObserver.OnPreDrawListener mLis;
		
		/**
		 * Frames counted by the listener, and the wall-clock millisecond at which counting began.
		 */
		private long mTotalFrame, mStartTime;
		
		public int fps(){
			long consumeTime = System.currentTimeMillis() - mStartTime;
			float time = consumeTime/1000f;
			// Truncates to whole frames per second: for example, 90 frames over 1500 ms gives 90 /
			// 1.5 = 60.
			int fps = (int)(mTotalFrame/time);
			return fps <= 0 ? 0 : fps;
		}
		
		public void setView(View view){
			if(view != null){
				// The view is held weakly; if it has been collected, the listener is not added
				// here and removeObserver does nothing.
				mView = new WeakReference<View>(view); 
				mLis = new ViewTreeObserver.OnPreDrawListener() {
					
					@Override
					public boolean onPreDraw() {
						mTotalFrame ++;
						// Returning true lets the draw go ahead; the listener only counts.
						return true;
					}
				};
				
				View view2 = mView.get();
				if(view2 != null){
					view2.getViewTreeObserver().addOnPreDrawListener(mLis);
				}
				mStartTime = System.currentTimeMillis();
			}
		}
		
		public void removeObserver(){
			if(mView != null && mLis != null){
				View view = mView.get();
				if(view != null){
					view.getViewTreeObserver().removeOnPreDrawListener(mLis);
				}
			}
		}
	}
	
	public static void startCalFPS(String fpsName, View view){
		if(fpsName != null && fpsName.trim().length() != 0){
			
			if(view == null){
				return;
			}
			
			synchronized (FPSCal.class) {
				// A live entry means this name is already being measured, so a repeat start is
				// ignored rather than restarting the count.
				if(mFPSInfoMap.get(fpsName) != null){
					return;
				}
			}
			
			FPSInfo info = new FPSInfo();
			info.setView(view);
			
			synchronized (FPSCal.class) {
				mFPSInfoMap.put(fpsName, info);
			}
		}
	}
	
	public static int endCalFPS(String fpsName){
		
		// -1 means no measurement is running at all, while 0 means a blank or unknown name.
		if(mFPSInfoMap.size() <= 0){
			return -1;
		}
		
		if(fpsName == null || fpsName.trim().length() == 0){
			return 0;
		}
		
		synchronized (FPSCal.class) {
			FPSInfo info = mFPSInfoMap.get(fpsName);
			if(info == null){
				return 0;
			}
			info.removeObserver();
			
			// Removing the entry frees the name for a new startCalFPS.
			mFPSInfoMap.remove(fpsName);
			return info.fps();
		}
	}
}

/*
 * Measures elapsed wall-clock milliseconds between a named start and end, using a static map that
 * all instances share and that is guarded by the class lock.
 */
package com.yy.mobile.stuckminor;

import java.util.HashMap;

public class TimeCal {
	
	private static HashMap<String, TimeInfo> mTimeInfoMap = new HashMap<String, TimeInfo>();

	private static class TimeInfo{
		
		private long mStartTime;
		
		public long consumeTime(){
			return System.currentTimeMillis() - mStartTime;
		}
		
		public void setStartTime(long startTime){
			mStartTime = startTime;
		}
	}
	
	public void startCalTime(String timeName){
		if(timeName != null && timeName.trim().length() != 0){
			TimeInfo info;
			synchronized (TimeCal.class) {
				// A name that is already being timed keeps its first start time; the repeat call
				// is ignored.
				if(mTimeInfoMap.get(timeName) != null){
					return;
				}
				info = new TimeInfo();
				mTimeInfoMap.put(timeName, info);
			}
			info.setStartTime(System.currentTimeMillis());
		}
	}
	
	public long endCalTime(String timeName){
		// 0 is returned for a blank name and for a name that was never started.
		if(timeName == null || timeName.trim().length() == 0){
			return 0;
		}
		
		TimeInfo info = null;
		synchronized (TimeCal.class) {
			info = mTimeInfoMap.get(timeName);
			if(info == null){
				return 0;
			}
			mTimeInfoMap.remove(timeName);
		}
		return info.consumeTime();
	}
}

/*
 * Builds a cache file from downloaded chunks on the cache thread. A create message opens the file
 * for random access, and each buffer message writes its bytes at the given offset and records the
 * byte range it covered. Ranges are kept sorted and merged; once one range spans from 0 to the
 * expected media size, the index entry is set true, the player callback hears the download
 * finished, and later buffers are ignored. setMediaSizeInByte runs before the create message so
 * the size limit and completeness test see the right size. quit closes the file and, unless the
 * download completed, deletes the current cache file in the background.
 */
package com.yy.transvod.transvod;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;

import com.yy.transvod.api.IVodPlayer;
import com.yy.transvod.api.VodConfig;
import com.yy.transvod.api.VodConst;
import com.yy.transvod.utils.FileCheckUtil;
import com.yy.transvod.utils.LightService;
import com.yy.transvod.utils.TLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CacheWriter
{
	private static final String TAG = CacheWriter.class.getSimpleName();
	private CacheManager mCacheManager = null;
	private String mMediaUrl = null;
	private Context mContext = null;
	private long mMediaSizeInByte = 0;
	/**
	 * Running total of all received chunk lengths, overlapping chunks included; it is only logged.
	 */
	private long mCacheSizeInByte = 0;
	private RandomAccessFile mBufferFile = null;
	/**
	 * Set once the file is complete. After that, buffer messages are ignored and quit keeps the
	 * file.
	 */
	private boolean mCompleteFlag = false;
	/**
	 * Written byte ranges, half-open [mStart, mEnd), kept sorted by start and merged after every
	 * successful write.
	 */
	private List<BufferZone> mBufferZoneList = new ArrayList<BufferZone>();
	private WeakReference<IVodPlayer.Callback> mVodPlayerCallbackRef = new WeakReference<IVodPlayer.Callback>(null);

	private class BufferZone
	{
		public long mStart = 0, mEnd = 0;
		
		public BufferZone(long s, long e) {
			mStart = s;
			mEnd = e;
		}
	}
	
	public CacheWriter(CacheManager cacheManager, Context context)
	{
		mContext = context;
		mCacheManager = cacheManager;
	}
	
	public void handleMessage(Message msg) 
	{
		switch(msg.what)
		{
		case CacheManager.MSG_WRITE_CACHE_CREATE:
			synchronized(this)
			{
                // A new download starts as incomplete, so its buffers are accepted.
                mCompleteFlag = false;
				createBufferFile((String)msg.obj);
			}
			break;
		case CacheManager.MSG_WRITE_CACHE_BUFFER:
            if(!mCompleteFlag)
			{
                Bundle bundle = msg.getData();
                long startPos = bundle.getLong("pos");
                byte[] buffer = bundle.getByteArray("data");
                synchronized (this)
                {
                    mCacheSizeInByte += buffer.length;
                    // Because of short-circuit evaluation, a range is recorded only after its
                    // bytes were written successfully.
                    if (randomSaveFile(buffer, startPos) && isFileCacheComplete(startPos, startPos + buffer.length))
                    {
                        updateCacheMap();
                        notifyDownloadCompleted();
                        mCompleteFlag = true;
                    }
                }
			}
			break;
		default:
			break;
		}
	}
	
	private void updateCacheMap()
	{
		if(mMediaUrl != null)
		{
            String urlMd5 = FileCheckUtil.getLastPathComponent(mMediaUrl);
			String mapName = VodConfig.getInstance().getCacheMap();
			SharedPreferences sp = mContext.getSharedPreferences(mapName, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean(urlMd5, true);
			// commit() writes synchronously, so the entry is saved before the completion callback
			// fires.
			boolean result = editor.commit();
			String log = String.format("succeed to save cache file. result:%s\n" +
					"mMediaSizeInByte:%d, %s\n" +
					"mCacheSizeInByte:%d, %s\n",
					(result ? "true" : "false"),
					mMediaSizeInByte, mMediaUrl,
					mCacheSizeInByte, CacheManager.getCacheFilePathByURL(mMediaUrl));
            TLog.info(this, log);
		}
	}

	private void notifyDownloadCompleted()
	{
		// The callback is held weakly, so nothing is sent once the player object has been
		// collected.
		IVodPlayer.Callback cb = mVodPlayerCallbackRef.get();
		if(cb != null){
			Message msg = Message.obtain(null, VodConst.MET_CALLBACK_PLAYER_DOWNLOAD_COMPLETED, new String(mMediaUrl));
			cb.handleMessage(msg);
		}
	}

	public void setMediaSizeInByte(long sizeInByte)
	{
		mMediaSizeInByte = sizeInByte;
	}
	
	private void createBufferFile(String mediaUrl)
	{
		// Oversized media is not cached: no file is opened and the URL is not recorded.
		if(mMediaSizeInByte > mCacheManager.getMaxCacheLength())
			return;
		
		mMediaUrl = mediaUrl;
		
		String cachePath = CacheManager.getCacheFilePathByURL(mMediaUrl);
		File file = new File(cachePath);
		try 
		{			
			// Only a brand-new file triggers size-based eviction first. An existing file is
			// reopened in "rw" mode, which keeps its current contents.
			if(file != null && !file.exists())
			{
				mCacheManager.deleteFilesAndIndex(CacheManager.DELETE_STRATEGY_MODE);
				file.getParentFile().mkdirs();
				file.createNewFile();
                String log = String.format("create cache file. size:%d, \n" +
                        "url:%s\n" +
                        "cache:%s", mMediaSizeInByte, mediaUrl, cachePath);
                TLog.info(this, log);

			}
			mBufferFile = new RandomAccessFile(file, "rw");
		}
		catch (IOException e)
		{
			TLog.error(this, "file.createNewFile() failed. " + e.getMessage() + ". " + cachePath);
			e.printStackTrace();
		}
	}	
	
	private boolean randomSaveFile(byte[] buffer, long pos) 
	{		
		try 
		{
			if(mBufferFile == null)
			{
				TLog.error(this, "video cache mBufferFile is null,randomSaveFile exit.");
				return false;
			}
			// Checked on every write: when the size is over the limit, the current cache file and
			// its index entry are deleted and writing stops.
			if(mMediaSizeInByte > mCacheManager.getMaxCacheLength())
			{
				if(mBufferFile != null)
				{
					mCacheManager.deleteFilesAndIndex(CacheManager.DELETE_CURRENT_MODE);
					mBufferFile = null;
				}
				return false;
			}		
			
			if(mBufferFile != null)
			{
				mBufferFile.seek(pos);
				mBufferFile.write(buffer);
				return true;
			}			
		}catch (FileNotFoundException e) {
			TLog.error(this, "video cache FileNotFoundException,randomSaveFile exit.");
		} catch (IOException e) {
			TLog.error(this, "video cache IOException,randomSaveFile exit.");
		}
		return false;
	}

	public void setVodPlayerCallback(WeakReference<IVodPlayer.Callback> cb)
	{
		mVodPlayerCallbackRef = cb;
	}

	public void quit()
	{
		TLog.info(this, "enter.");
		if(mBufferFile != null)
		{
			// The file is closed and forgotten under the lock that message handling also holds.
			synchronized(this)
			{
				try
				{
					mBufferFile.close();
				}
				catch (IOException e)
				{
					TLog.error(this, "video cache releaseBufferFile exception.");
				}
				
				mBufferZoneList.clear();
				mBufferFile = null;
				mMediaSizeInByte = 0;
				mCacheSizeInByte = 0;
			}			
		}
		synchronized(this)
		{
			mBufferZoneList.clear();
		}
		mMediaUrl = null;
		// Deletion runs on LightService and uses the manager's current cache path, that is, the
		// file set by the last setMediaUrl.
		if(!mCompleteFlag){
            // might delete the file, as it has not completed cache.
            LightService.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    mCacheManager.deleteFilesAndIndex(CacheManager.DELETE_CURRENT_MODE);
                }
            });
        }
		TLog.info(this, "leave.");
	}
		
	private boolean isFileCacheComplete(long startPos, long endPos)
	{
		// Example: with media size 100, chunks [0,40) and [60,100) leave two ranges. Adding
		// [40,60) sorts them into [0,40), [40,60), [60,100), which merge into [0,100), so the
		// result is true. A zero media size never counts as complete.
		BufferZone bufferZone = new BufferZone(startPos, endPos);
		mBufferZoneList.add(bufferZone);
		Collections.sort(mBufferZoneList, new Comparator<BufferZone>()
		{
			@Override
			public int compare(BufferZone lhs, BufferZone rhs)
			{
				return (int) (lhs.mStart - rhs.mStart);
			}
		});
		
		mergeZoneList();

		return mMediaSizeInByte != 0 
				&& mBufferZoneList != null
				&& mBufferZoneList.size() == 1 
				&& mBufferZoneList.get(0).mStart == 0
				&& mBufferZoneList.get(0).mEnd == mMediaSizeInByte;
	}
	
	private void mergeZoneList()
	{
		List<BufferZone> zoneList = new ArrayList<BufferZone>();
		// Relies on the list being sorted by start. Touching ranges merge because the test is >=,
		// and a range inside the previous one is absorbed. Lists with zero or one range are left
		// as they are.
		if(mBufferZoneList != null && mBufferZoneList.size() >= 2)
		{
			BufferZone lastZone = null;
			for(BufferZone zone : mBufferZoneList)
			{
				if(lastZone != null && lastZone.mEnd >= zone.mStart)
				{
					if(lastZone.mEnd < zone.mEnd)
						lastZone.mEnd = zone.mEnd;
				}
				else
				{
					zoneList.add(zone);
					lastZone = zone;
				}
			}
			mBufferZoneList = zoneList;
		}
	}
}

/*
 * Maps media URLs to files in a shared cache directory and keeps a SharedPreferences index whose
 * true entries mark fully written files. It also evicts cached files either by total size or by
 * file count. After initCacheThread, the write and read entry points only post messages to one
 * background HandlerThread: CacheWriter handles creation and buffer writes, and CacheReader
 * handles open, close and read requests, in arrival order. The posting methods and quitCacheThread
 * synchronize on this instance, so once quit clears the handler, later posts do nothing. Deleting
 * the current file uses the path set by setMediaUrl, and quit uses the mode set by setCacheMode.
 */
package com.yy.transvod.transvod;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import com.yy.transvod.api.IVodPlayer;
import com.yy.transvod.api.VodConfig;
import com.yy.transvod.utils.FileCheckUtil;
import com.yy.transvod.utils.LightService;
import com.yy.transvod.utils.TLog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class CacheManager
{
	private static final String TAG = CacheManager.class.getSimpleName();
	/**
	 * Used both as the largest single media size CacheWriter will cache and as the folder total
	 * above which strategy eviction runs. 200 * 1024 * 1024 is 209715200 bytes, which fits in int
	 * before widening.
	 */
	private static final long MAX_CACHE_LENGTH = 200 * 1024 * 1024;
	/**
	 * Message codes routed by the cache thread's handler: the two write codes go to CacheWriter,
	 * the read codes below go to CacheReader.
	 */
	public static final int MSG_WRITE_CACHE_CREATE = 1, MSG_WRITE_CACHE_BUFFER = 2; 
	public static final int MSG_READ_OPEN_RESOURCE = 3, MSG_READ_CLOSE_RESOURCE = 4, MSG_READ_DATA = 5, MSG_READ_DATA_RETRY = 6;
    public static final int DP_STATUS_NONE               = 0;
    public static final int DP_STATUS_GOT_DATA_SIZE      = 1;
    public static final int DP_STATUS_DATA_READ_FINISH   = 2;
    public static final int DP_STATUS_NOT_FOUND          = 3;
    public static final int DP_STATUS_HTTP_ERROR         = 4;
    public static final int DP_STATUS_IO_ERROR           = 5;
	/**
	 * With CACHE_WRITE_MODE, quitCacheThread releases the writer; any other mode value releases
	 * the reader.
	 */
	public static final int CACHE_READ_MODE = 1, CACHE_WRITE_MODE = 2;
	/**
	 * Modes for deleteFilesAndIndex: wipe everything, delete only the current file, or evict the
	 * oldest files when the folder exceeds the size limit.
	 */
	public static final int DELETE_ALL_MODE = 0, DELETE_CURRENT_MODE = 1, DELETE_STRATEGY_MODE = 2;

	private Context mAppContext = null;
	private String mMediaUrl = null;
	private String mCacheFilePath = null;
	private HandlerThread mCacheThread = null;
	private Handler mCacheHandler = null;
	private int mCacheMode = 0;
	private CacheWriter mCacheWriter = null;
	private CacheReader mCacheReader = null;
	private long mNativeHandle = 0;

    /**
     * createCacheFile posts this to LightService, so the count-based folder scan runs off both the
     * caller's thread and the cache thread.
     */
    private final Runnable mRunnableCheckCacheFolder = new Runnable() {
        @Override
        public void run() {
            inspectCacheFolder(mAppContext);
        }
    };
	
	public CacheManager(Context context)
	{		
		mAppContext = context;
		mCacheReader = new CacheReader(this);
		mCacheWriter = new CacheWriter(this, context);
	}

	public void setMediaUrl(String mediaUrl)
	{
		mMediaUrl = mediaUrl;

        // HTTP URLs map to the cache directory joined directly with the URL's last path component,
        // with no separator added. Anything else is treated as a local file and used in place.
        if(mMediaUrl.startsWith("http")){
            String urlMd5 = FileCheckUtil.getLastPathComponent(mMediaUrl);
            String cacheDirPath = VodConfig.getInstance().getCacheDir();
            mCacheFilePath = new StringBuilder(cacheDirPath).append(urlMd5).toString();
        }else {
            mCacheFilePath = mMediaUrl;
        }
	}
	
	public void setVodPlayerCallback(WeakReference<IVodPlayer.Callback> vodPlayerCallbackRef)
	{
		mCacheWriter.setVodPlayerCallback(vodPlayerCallbackRef);
	}

	public String getMediaUrl()
	{
		return mMediaUrl;
	}
	
	public String getCacheFilePath()
	{
		return mCacheFilePath;
	}
	
	public Handler getCacheHandler()
	{
		return mCacheHandler;
	}
	
	public long getMaxCacheLength()
	{
		return MAX_CACHE_LENGTH;
	}
	
	public void setCacheMode(int cacheMode)
	{
		mCacheMode = cacheMode;
	}
	
	public int getCacheMode()
	{
		return mCacheMode;
	}

    /**
     * A cache file counts as usable only if it exists, is readable and is non-empty. File.length()
     * reports 0 for a missing file, so a missing file also fails the length test.
     */
    private static boolean checkAvailableCache(String filePath){
        File file = new File(filePath);
        long fileLen = file.length();
        boolean isExists = file.exists();
        boolean canRead = file.canRead();
        TLog.info(TAG, String.format("path:%s, exists:%s, canRead:%s, length:%d",
                filePath, (isExists?"true":"false"), (canRead?"true":"false"), fileLen));
        return isExists && canRead && (fileLen > 0);
    }

	public boolean isValidCache(String url){
        boolean fileExist = false;
        // Local paths are judged by the file alone. For HTTP URLs the index entry and the file
        // must agree, and any mismatch is repaired before answering.
        if(!url.startsWith("http")){
            fileExist = checkAvailableCache(url);
            TLog.info(this, String.format("isValidCache(%s) = %s", url, (fileExist?"true":"false")));
            return fileExist;
        }


        String urlMd5 = FileCheckUtil.getLastPathComponent(url);
		
		String mapName = VodConfig.getInstance().getCacheMap();
		SharedPreferences cacheMap = mAppContext.getSharedPreferences(mapName, Context.MODE_PRIVATE);
		
		boolean indexValue = cacheMap.getBoolean(urlMd5, false);
        String filePath = getCacheFilePathByURL(url);

        // Of the four file/index combinations, only a usable file with a true entry survives. A
        // stale true entry is dropped, and an unindexed file, never recorded as complete, is
        // deleted.
        if(!checkAvailableCache(filePath)){
            if(indexValue){
                cacheMap.edit().remove(urlMd5).apply();
                TLog.info(this, "File:invalid, SharedPreferences:true, need to update SharedPreferences.");
            }else {
                TLog.info(this, "File:invalid, SharedPreferences:false");
            }
        }else if(!indexValue){
            File file = new File(filePath);
            file.delete();
            TLog.info(this, "File:valid, SharedPreferences:false, need to remove file.");
        }else {
            TLog.info(this, "File:valid, SharedPreferences:true");
        }

        // The entry is read again because apply() updates the in-memory preferences at once, so an
        // entry removed just above reads false here.
        fileExist = cacheMap.getBoolean(urlMd5, false);
        TLog.info(this, String.format("isValidCache(%s) = %s", url, (fileExist?"true":"false")));
        return fileExist;
	}
	
	/**
	 * Returns null when the URL has no last path component or when anything throws. Unlike
	 * setMediaUrl, it does not check whether the URL is HTTP.
	 */
	public static String getCacheFilePathByURL(String url)
	{
        String urlMd5;
        String path = null;
		try{
            urlMd5 = FileCheckUtil.getLastPathComponent(url);
            String cacheDirPath = VodConfig.getInstance().getCacheDir();
            if(urlMd5 == null || urlMd5.equals("")){
                TLog.error(null, "video cache path is null,video url:"+url);
                return null;
            }else {
                StringBuilder sb = new StringBuilder(cacheDirPath);
                if(sb != null){
                    sb.append(urlMd5);
                    path = sb.toString();
                    TLog.info(TAG, String.format("url: %s, len:%d\nmd5URL:%s\nresult:%s", url, url.length(), urlMd5, sb));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return path;
	}

	public void initCacheThread()
	{		
		// Does nothing if the thread already exists. All cache messages are handled one at a time
		// on this single background thread, so writer and reader messages never run concurrently
		// with each other.
		if(mCacheThread == null)
		{
			mCacheThread = new HandlerThread("cacheThread", Process.THREAD_PRIORITY_BACKGROUND);
			mCacheThread.start();			
			mCacheHandler = new Handler(mCacheThread.getLooper()) {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) 
					{
					case MSG_WRITE_CACHE_CREATE:
					case MSG_WRITE_CACHE_BUFFER:
						mCacheWriter.handleMessage(msg);
						break;
					case MSG_READ_OPEN_RESOURCE:
					case MSG_READ_CLOSE_RESOURCE:
					case MSG_READ_DATA:
                    case MSG_READ_DATA_RETRY:
						mCacheReader.handleMessage(msg);                        
                        break;
					default:						
						break;
					}
				}
			};
            TLog.info(this, "initCacheThread() success.");
		}		
	}
	
	public void quitCacheThread()
	{
		TLog.info(this, "enter.");
		// Pending messages are dropped and the handler is cleared under the same lock the posting
		// methods take, so no new message can be queued once this block ends.
		synchronized (this) {
			if(mCacheHandler != null){
				mCacheHandler.removeCallbacksAndMessages(null);
				mCacheHandler = null;
			}
		}

		if(mCacheThread != null){
			mCacheThread.quit();
			// Joining from the cache thread itself would wait forever, so the join is skipped
			// there. An interrupt during the wait is restored rather than swallowed.
			if(Thread.currentThread() != mCacheThread){
				try {
					mCacheThread.join();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
			mCacheThread = null;
		}

        // The writer or reader is released only after the looper has been told to quit and, when
        // called from other threads, joined.
        if(mCacheMode == CacheManager.CACHE_WRITE_MODE){
            mCacheWriter.quit();
        }else {
            mCacheReader.quit();
        }

        TLog.info(this, "leave.");
	}
	
	public void deleteFilesAndIndex(int deleteMode)
	{
		// Index keys are cache file names, so removing a file's name from the editor also drops
		// its index entry.
		int deleteNum = 0;
		String cacheDirPath = VodConfig.getInstance().getCacheDir();
		String mapName = VodConfig.getInstance().getCacheMap();
		
		File cacheDir = new File(cacheDirPath);
		
		SharedPreferences sp = mAppContext.getSharedPreferences(mapName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();			
		
		if(deleteMode == DELETE_ALL_MODE || deleteMode == DELETE_STRATEGY_MODE)
		{
			File files[] = cacheDir.listFiles();
			if(files != null)
			{
				if(deleteMode == DELETE_ALL_MODE)
				{
					for(File file : files)
					{
						if(file != null && !file.isDirectory())
							file.delete();
					}
					editor.clear().apply();
					TLog.info(this, "video cache removeAllFile");
				}
				else
				{
					boolean isCacheOverLimit = false;
					
					long cacheSize = 0;
					for(int i = 0; i < files.length; i++)
					{
						if(files[i] != null && files[i].isFile()){
							cacheSize += files[i].length();
						}  
					}
					// Eviction runs only when the regular files directly in the cache directory
					// together exceed MAX_CACHE_LENGTH.
					if(cacheSize > MAX_CACHE_LENGTH){
						isCacheOverLimit = true;
					}
					
					if(isCacheOverLimit == true){
						// remove the oldest 40% of the files
						deleteNum = (int)(files.length * 0.4 + 1);
						// Sorting by ascending modification time puts the oldest entries first, so
						// the first deleteNum entries are the ones removed.
						Arrays.sort(files, new Comparator<File>(){
							public int compare(File file1, File file2) { 
								return Long.valueOf(file1.lastModified()).compareTo(Long.valueOf(file2.lastModified())); 
								}
						});
						for(int i = 0; i < deleteNum; i++){
							if(files[i].isFile()){
								files[i].delete();
								editor.remove(files[i].getName());
							}			
						}
						editor.apply();
						TLog.info(this, "video cache removeFile success,remove num is " + deleteNum);
					}
				}
			}
		}
		else if(deleteMode == DELETE_CURRENT_MODE)
		{
			// Deletes the file for the URL last passed to setMediaUrl. For HTTP URLs the file name
			// is the index key, so the index entry goes too.
			File file = new File(mCacheFilePath);
			if(file != null)
				file.delete();
			editor.remove(file.getName()).apply();
			TLog.info(this, "video cache deleted:" + mMediaUrl);
		}
	}
	
	public static void deleteCache(Context context)
	{
		// Static wipe of all direct files and the whole index; commit() writes the cleared index
		// synchronously. If the directory cannot be listed, the index is left untouched.
		String cacheDirPath = VodConfig.getInstance().getCacheDir();
		String mapName = VodConfig.getInstance().getCacheMap();
		
		File cacheDir = new File(cacheDirPath);
		File files[] = cacheDir.listFiles();
		
		if(files != null)
		{
			for(File file : files)
			{
				if(file != null && !file.isDirectory())
					file.delete();
			}
			SharedPreferences sp = context.getSharedPreferences(mapName, Context.MODE_PRIVATE);
			sp.edit().clear().commit();
		}		
	}

    public static String getCacheFileByURL(Context context, String url)
    {
        // Read-only lookup: returns the cached path only when the index marks it complete and the
        // file is usable, and null otherwise. Unlike isValidCache, it never repairs a mismatch.
        String result = null;

        if(url == null || url.length() == 0){
            return result;
        }
        String urlMd5 = FileCheckUtil.getLastPathComponent(url);
        String cacheFilePath;
        String cacheFileMapName = VodConfig.getInstance().getCacheMap();
        SharedPreferences sp = context.getSharedPreferences(cacheFileMapName, Context.MODE_PRIVATE);
        boolean fileExist = sp.getBoolean(urlMd5, false);

        if(fileExist == true)
        {
            String cacheDirPath = VodConfig.getInstance().getCacheDir();
            StringBuilder sb = new StringBuilder(cacheDirPath);
            if(sb != null){
                sb.append(urlMd5);
                cacheFilePath = sb.toString();
                if(checkAvailableCache(cacheFilePath)){
                    return cacheFilePath;
                }
            }
        }

        return result;
    }

	public static long getCacheFolderSize()
	{
		// Sums only regular files directly inside the cache directory. The result is 0 when the
		// directory is missing or cannot be listed.
		long cacheSize = 0;
    	String cacheDirPath = VodConfig.getInstance().getCacheDir();
		File cacheDir = new File(cacheDirPath);
		File files[] = cacheDir.listFiles();
		if(files != null)
		{
			for(int i = 0; i < files.length; i++)
			{
				if(files[i] != null && files[i].isFile())
					cacheSize += files[i].length();
			}
		}
		
		return cacheSize;
	}
	
	public static long getCacheFileSize(String url)
	{
		// -1 means the resolved file does not exist. Non-HTTP input is checked as a local path.
		long len = -1;
		String filePath = url;
        if (url.startsWith("http"))
        {
            filePath = getCacheFilePathByURL(url);
        }
        File file = new File(filePath);
        if(file.exists())
        {
        	len = file.length();
        }

        return len;
	}
	
	public void createCacheFile(String url, long mediaSizeInByte)
	{
		synchronized (this) 
		{
			// A null URL falls back to the one from setMediaUrl. The size is handed to the writer
			// before the create message is queued, so the writer can refuse oversized media. The
			// folder count check is scheduled even when the cache thread is not running.
			if(url == null)
				url = mMediaUrl;
			if(mCacheHandler != null)
			{
				mCacheWriter.setMediaSizeInByte(mediaSizeInByte);
				mCacheHandler.sendMessage(Message.obtain((Handler)null, MSG_WRITE_CACHE_CREATE, url));
			}
			LightService.getInstance().execute(mRunnableCheckCacheFolder);
		}
	}
	
	public void writeCacheFile(long pos, byte[] buffer)
	{
		synchronized(this)
		{
			if(mCacheHandler != null)
			{
				// Position and bytes travel in the message Bundle. The writer seeks to pos before
				// writing, so chunks may arrive in any order.
				Message msg = Message.obtain((Handler)null, MSG_WRITE_CACHE_BUFFER);
				Bundle data = new Bundle();
				data.putLong("pos", pos);
				data.putByteArray("data", buffer);
				msg.setData(data);
				mCacheHandler.sendMessage(msg);
			}
		}
	}

    public void openCacheFile(String url, int logInfoId)
    {
        synchronized (this)
        {
            if(mCacheHandler != null)
            {
                // logInfoId travels in arg1 and the URL in obj.
                mCacheHandler.sendMessage(Message.obtain((Handler)null, MSG_READ_OPEN_RESOURCE, logInfoId, 0, url));
            }
        }
    }
    
    public void closeCacheFile()
    {
        synchronized (this)
        {
            if(mCacheHandler != null)
            {
                mCacheHandler.sendEmptyMessage(MSG_READ_CLOSE_RESOURCE);
            }
        }
    }

    public void readCacheFile(long pos, long amount)
    {
        synchronized (this)
        {
            if(mCacheHandler != null)
            {
                // pos and amount travel as the message's arg1 and arg2 ints.
                mCacheHandler.sendMessage(Message.obtain((Handler)null, MSG_READ_DATA, (int)pos, (int)amount));
            }
        }
    }
    
    public void retryReadCacheFile(long pos, long amount)
    {
        synchronized (this)
        {
            if(mCacheHandler != null)
            {
                // Pending retries are removed first, so at most one retry request waits in the
                // queue.
                mCacheHandler.removeMessages(MSG_READ_DATA_RETRY);
                mCacheHandler.sendMessage(Message.obtain((Handler)null, MSG_READ_DATA_RETRY, (int)pos, (int)amount));
            }
        }
    }
		
	private static void inspectCacheFolder(Context context)
	{
        // Count-based eviction, separate from the size-based pass in deleteFilesAndIndex. It acts
        // only once the folder holds at least the configured maximum number of regular files.
        String cacheDirPath = VodConfig.getInstance().getCacheDir();
        String cacheFileMapName = VodConfig.getInstance().getCacheMap();
		int MAX_CACHE_FILE_COUNT = VodConfig.getInstance().getCacheFilesMaxCount();
        File cacheFolder = new File(cacheDirPath);
		if(!cacheFolder.exists())
		{
			TLog.error(TAG, "file not exist");
			return;
		}
			
		File files[] = cacheFolder.listFiles();
		if(files == null)
		{
			TLog.error(TAG, "list file is empty");
			return;
		}
		
		if(files.length >= MAX_CACHE_FILE_COUNT) 
		{
			List<File> fileList = new ArrayList<File>(files.length);
			for(File f: files)
			{
				if(!f.isFile())
					continue;
				fileList.add(f);
			}
			
			// Checked again after directories are dropped, because the raw listing may have
			// reached the limit only by counting them.
			if(fileList.size() < MAX_CACHE_FILE_COUNT)
				return;

			Collections.sort(fileList, new Comparator<File>(){
				@Override
				public int compare(File lhs, File rhs) {
					long left = lhs.lastModified();
					long right = rhs.lastModified();
					if(left == right)
						return 0;
					else
						return left > right ? 1 : -1;
				}
			});
			
			SharedPreferences sp = context.getSharedPreferences(cacheFileMapName, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			// keep only half of the allowed count, removing the oldest files
			int removeCount = fileList.size() - (MAX_CACHE_FILE_COUNT >> 1);
			for(int i = 0; i < removeCount; i++)
			{
				File f = fileList.get(i);
                Date dt = new Date(f.lastModified());
                SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                TLog.info(TAG, String.format("remove cache file: %s, %s, %d",
                        f.getName(), formater.format(dt), f.lastModified()));
				f.delete();
				editor.remove(f.getName()).apply();
			}
		}
	}
}

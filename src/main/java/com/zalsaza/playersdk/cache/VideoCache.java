/*
 * Caches one video's bytes in a file named by a hash of its URL, inside a fixed directory on
 * external storage, and records in SharedPreferences whether that file is complete.
 * initCacheThread starts a background HandlerThread. Its handler first opens the file (message 1),
 * then handles each message 2, which carries a "pos" offset and "data" bytes: it writes the bytes
 * at that offset and records the byte span. Once the merged spans cover 0 to totalLength, the URL
 * is marked cached and later data is dropped. quitCacheThread closes the file, stops the thread
 * and deletes an unfinished file; clearCache also trims the directory when it grows past 200 MB.
 */
package com.zalsaza.playersdk.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import com.zalsaza.playersdk.log.Logger2;
import com.zalsaza.playersdk.utils.UrlHashUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VideoCache {
    private String videoUrl = "";
    private Context context = null;

    private HandlerThread cacheThread = null;
    private Handler handler = null;
    private RandomAccessFile bufferFile = null;
    /**
     * Set on the handler thread once every byte is recorded; it stops further writes and keeps
     * quitCacheThread from deleting the file.
     */
    private boolean cacheComplete = false;
    /**
     * Expected video size in bytes; addRange treats 0 as never complete, and a value above
     * maxCacheSize turns caching off.
     */
    private long totalLength = 0;

    /**
     * Evaluated once at class load; each cache file sits directly in this directory under its
     * cache key.
     */
    private static final String cacheDir = Environment.getExternalStorageDirectory().getPath() + "/yy_video/";
    /**
     * 200 * 1024 * 1024 = 209,715,200 bytes; it limits one video and also the directory total
     * checked in clearCache(2).
     */
    private static final long maxCacheSize = 200 * 1024 * 1024;

    /**
     * Half-open byte spans already written, kept sorted by start and merged; only the handler
     * thread touches it.
     */
    private List<Span> ranges = new ArrayList<Span>();

    /**
     * Mutable because mergeRanges widens a span's start in place rather than allocating a new one.
     */
    private class Span {
        public long start;
        public long end;
        public Span(long s,long e){
            start = s;
            end = e;
        }
    }

    public VideoCache(Context context, String url) {
        videoUrl = url;
        this.context = context;
    }

    /**
     * Null before initCacheThread and after quitCacheThread; callers post what=2 messages with a
     * Bundle holding "pos" and "data".
     */
    public Handler getHandler() {
        return handler;
    }

    /**
     * Valid only when the file exists and is non-empty and the stored flag is true; a missing or
     * empty file also resets the flag, so it cannot stay marked.
     */
    public boolean isCacheValid() {
        String key = UrlHashUtils.toCacheKey(videoUrl);
        SharedPreferences preference = context.getSharedPreferences("video_cache", Context.MODE_PRIVATE);

        boolean isValid = false;
        // 检查
        File cacheFilePath = new File(getCacheFilePath());
        if(cacheFilePath == null || !cacheFilePath.exists() || cacheFilePath.length() == 0) {
            preference.edit().putBoolean(key, false).commit();
            isValid = false;
            Logger2.logDebug(this, "cache valid:" + isValid + ",file is not exists,videoURL:" + videoUrl);
        } else {
            isValid = preference.getBoolean(key, false);
            Logger2.logDebug(this, "cache valid:" + isValid + ",videoURL:" + videoUrl);
        }
        return isValid;
    }

    public void markCached() {
        String key = UrlHashUtils.toCacheKey(videoUrl);
        SharedPreferences preference = context.getSharedPreferences("video_cache", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean(key, true);
        boolean isSuccess = editor.commit();
        Logger2.logDebug(this, "update cache url:" + videoUrl + ",result:" + isSuccess);
    }

    /**
     * Returns cacheDir followed by the cache key, or null when the key is null or empty or
     * building the path throws.
     */
    public  String getCacheFilePath(){
        String urlStr = null;
        try{
            String key = UrlHashUtils.toCacheKey(videoUrl);
            if(key == null || key.equals("")){
                Logger2.logError(this, "video cache path is null,video url:"+videoUrl);
                return urlStr;
            }
            StringBuilder urlBuilder = new StringBuilder(cacheDir);
            if (urlBuilder != null) {
                urlBuilder.append(key);
            }else {
                Logger2.logError(this, "video cache path is null,video url:"+videoUrl);
            }
            Logger2.logDebug(this, "video cache dir:"+cacheDir+",name:"+key);
            urlStr = urlBuilder.toString();
        }catch (Exception ex){

        }
        return urlStr;
    }

    /**
     * Runs only when totalLength is within the limit. A missing file first triggers clearCache(2)
     * so the directory is trimmed before a new file is added; "rw" mode keeps any bytes already
     * there. On failure bufferFile stays null and every write becomes a no-op.
     */
    public void createBufferFile() {
        try {
            // 需要缓存，检查文件是否存在
            if (totalLength <= maxCacheSize) {
                File file = new File(getCacheFilePath());
                if(file != null && !file.exists()){
                    clearCache(2);
                    Logger2.logDebug(this, "video cache file is not exist, create new file");
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                }
                bufferFile = new RandomAccessFile(file, "rw");
            }
        } catch (Exception ex) {
            Logger2.logError(this,"video cache createBufferFile failed.");
            ex.printStackTrace();
        }
    }

    /**
     * Requires createBufferFile to have opened the file. If totalLength has grown past the limit,
     * it deletes this URL's file and drops the reference instead of writing, so later calls return
     * at the null check.
     */
    public void writeBytesAt(byte[] data, long pos) {
        try {
            if (bufferFile == null) {
                Logger2.logError(this, "video cache mBufferFile is null,randomSaveFile exit.");
                return;
            }

            // Shares the instance lock with releaseBufferFile so the file cannot be closed between
            // seek and write.
            synchronized (this) {
                if (totalLength > maxCacheSize) {
                    // 超过最大缓存大小，无法缓存
                    if (bufferFile != null) {
                        clearCache(1);
                        bufferFile = null;
                    }
                } else if (bufferFile != null) {
                    bufferFile.seek(pos);
                    bufferFile.write(data);
                }
            }
        } catch (FileNotFoundException fex) {
            Logger2.logError(this, "video cache FileNotFoundException,randomSaveFile exit.");
        } catch (IOException e) {
            Logger2.logError(this, "video cache IOException,randomSaveFile exit.");
        }
    }

    /**
     * Returns true when the merged list is one span [0, totalLength). Example: [0,100) plus
     * [100,250) with totalLength 250 merge to [0,250), giving true.
     */
    private boolean addRange(long start, long end) {
        ranges.add(new Span(start, end));
        Collections.sort(ranges, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareSpans((Span) o1, (Span) o2);
            }

            public int compareSpans(Span a1, Span a2) {
                return (int)(a1.start - a2.start);
            }
        });
        mergeRanges();
        return totalLength != 0 && ranges != null && ranges.size() == 1
                && ranges.get(0).start == 0
                && ranges.get(0).end == totalLength;
    }

    /**
     * Walks the sorted spans, holding the run being built in preSpan. A span that touches or
     * overlaps it either absorbs preSpan's start or, if contained, is dropped; a gap flushes
     * preSpan. Example: [0,50),[40,80),[90,100) becomes [0,80),[90,100). Lists shorter than two
     * are left as is.
     */
    private void mergeRanges() {
        List<Span> temp = new ArrayList<>();
        if (ranges != null && ranges.size() >= 2) {
            Span preSpan = null, curSpan = null;
            for (Span span : ranges) {
                curSpan = span;
                if (preSpan == null) {
                    preSpan = curSpan;
                    continue;
                }
                if (preSpan.end >= curSpan.start) {
                    if (preSpan.end < curSpan.end) {
                        curSpan.start = preSpan.start;
                    } else {
                        curSpan = preSpan;
                    }
                } else {
                    temp.add(preSpan);
                }
                preSpan = curSpan;
            }
            if (curSpan != null) {
                temp.add(curSpan);
            }
            ranges = temp;
        }
    }

    /**
     * Safe to call repeatedly; the close happens under the same lock as writes.
     */
    public void releaseBufferFile() {
        if (bufferFile != null) {
            synchronized (this) {
                try {
                    bufferFile.close();
                } catch (IOException e) {
                    Logger2.logDebug(this, "video cache releaseBufferFile exception.");
                }
                bufferFile = null;
            }
        }
    }

    /**
     * Does nothing if a thread already exists. Message 1 is queued before the handler is reachable
     * through getHandler, so the file is opened before any data message runs.
     */
    public void initCacheThread() {
        if (cacheThread == null) {
            cacheThread = new HandlerThread("cacheThread", Process.THREAD_PRIORITY_BACKGROUND);
            cacheThread.start();
            handler = new Handler(cacheThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 1:
                            createBufferFile();
                            break;
                        case 2:
                            if(!cacheComplete) {
                                Bundle bundle = msg.getData();
                                long filePointer = bundle.getLong("pos");
                                byte[] buffer = bundle.getByteArray("data");
                                if (buffer != null) {
                                    writeBytesAt(buffer, filePointer);
                                    // The end is exclusive: pos 4096 with 1024 bytes records
                                    // [4096,5120).
                                    boolean isAllCached = addRange(filePointer, filePointer + buffer.length);
                                    if (isAllCached) {
                                        markCached();
                                        cacheComplete = true;
                                    }
                                }
                            }
                            break;
                    }
                }
            };
            handler.sendEmptyMessage(1);
            Logger2.logDebug(this, "video cache initCacheThread success.");
        }
    }

    /**
     * Closes the file before dropping queued messages and quitting the looper. The delete of an
     * unfinished file runs on its own thread so the caller is not blocked on disk I/O.
     */
    public void quitCacheThread() {
        releaseBufferFile();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (cacheThread != null) {
            cacheThread.quit();
            cacheThread = null;
        }
        Logger2.logDebug(this, "video cache quitCacheThread success.");
        if(cacheComplete == false) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    clearCache(1);
                }
            }).start();
        }
    }

    /**
     * type 0 deletes every file and clears all flags, 2 trims the oldest files when the total
     * exceeds the limit, and 1 deletes this URL's file and flag; other values do nothing.
     */
    public void clearCache(int type){
        if (0==type || 2 == type) {
            File fileDir = new File(cacheDir);
            File[] files = fileDir.listFiles();
            // listFiles returns null when the directory is missing or cannot be read.
            if(files == null){
               return;
            }
            // 删除所有缓存，清空preference中的key-value
            if(type == 0) {
                for (File file : files) {
                    // 删除文件，跳过目录
                    if (file == null || file.isDirectory()) {
                        continue;
                    }
                    file.delete();
                }
                SharedPreferences preference = context.getSharedPreferences("video_cache", Context.MODE_PRIVATE);
                preference.edit().clear().commit();
                Logger2.logDebug(this,"video cache removeAllFile");
            }else if(type == 2){
                // 计算总文件大小
                long size = 0;
                for(int i=0;i<files.length;i++){
                    if(files[i] == null || !files[i].isFile())
                        continue;
                    size += files[i].length();
                }
                if (size <= maxCacheSize) {
                    return;
                }
                // 按修改时间删除最旧的约40%的文件
                int removeNum = (int) (files.length * 0.4 + 1.0);
                // Ascending lastModified puts the oldest files first.
                Arrays.sort(files, new Comparator<File>() {
                    @Override
                    public int compare(File o1, File o2) {
                        return compareFiles(o1, o2);
                    }

                    public int compareFiles(File a1, File a2) {
                        return Long.valueOf(a1.lastModified()).compareTo(a2.lastModified());
                    }
                });
                for(int k=0; k<removeNum;k++){
                    if(files[k].isFile()){
                        files[k].delete();
                        SharedPreferences preference = context.getSharedPreferences("video_cache", Context.MODE_PRIVATE);
                        // The file name equals the flag key, because the path is cacheDir plus the
                        // key.
                        preference.edit().remove(files[k].getName()).commit();
                    }
                }
                Logger2.logDebug(this,"video cache removeFile success,remove num is "+removeNum);
            }
        }else if(type == 1){
            // 删除指定文件，删除SharePreference中的key
            File file = new File(getCacheFilePath());
            //删除文件
            if(file != null) {
                file.delete();
            }
            SharedPreferences preference = context.getSharedPreferences("video_cache", Context.MODE_PRIVATE);
            preference.edit().remove(file.getName()).commit();
            Logger2.logDebug(this, "video cache deleted:" + videoUrl);
        }
    }

    /**
     * Plain substring tests on a non-null url: anything containing "m3u8" is refused, and the url
     * must contain "http".
     */
    public static boolean isCacheableUrl(String url) {
        return !url.contains("m3u8") && url.contains("http");
    }
}

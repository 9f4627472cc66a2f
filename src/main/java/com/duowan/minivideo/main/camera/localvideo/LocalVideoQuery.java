/*
 * Finds local mp4 videos on external storage in two passes and hands them to background threads
 * that vet and publish them. run() clears the set of seen paths, sets the duration cap from a
 * preference, queries MediaStore for mp4 rows between 2 s and the cap, then lists DCIM/Camera for
 * mp4 files the MediaStore pass did not already add. Both passes put sets of LocalMediaInfo on one
 * shared bounded queue. QueryDispatcher threads, started by startDispatchers(), poll it, probe
 * entries that lack a duration, write missing thumbnails, append survivors to the caller's list
 * and post BooleanEvent(false) per batch of up to five. BooleanEvent(true) marks the end; it is
 * posted by run() when the queue is empty, by a dispatcher that sees the scan finished and the
 * queue drained, or by stopQuery().
 */
package com.duowan.minivideo.main.camera.localvideo;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;

import com.duowan.basesdk.AppEventBus;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.prefs.AppPrefs;
import com.duowan.minivideo.camera.LocalMediaInfo;
import com.duowan.minivideo.camera.YCloudMediaInfo;
import com.duowan.minivideo.data.core.ICameraCore;
import com.duowan.minivideo.main.camera.localvideo.event.BooleanEvent;
import com.duowan.minivideo.utils.PathUtils;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;
import com.yy.transvod.api.VodConfig;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * <p>
 *     查询本地SD卡上的视频
 * </p>
 *
 */
public class LocalVideoQuery implements Runnable {

    /**
     * The id is used to look up the thumbnail, DATA gives the file path, and DURATION in
     * milliseconds becomes LocalMediaInfo.time.
     */
    private static final String[] projection = new String[]{
            MediaStore.Video.Media._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.Video.VideoColumns.DURATION,
            MediaStore.Video.VideoColumns.DATE_MODIFIED
    };
    private String[] videoExtensions = {".mp4"};
    private Context context;
    /**
     * Caller-supplied list that dispatchResults appends accepted videos to from the dispatcher
     * threads, one batch before each BooleanEvent(false).
     */
    private List<LocalMediaInfo> resultList;
    private Set<String> extensionSet = new HashSet<String>();
    /**
     * True from the start of runQuery until both passes return; stopQuery clears it early, which
     * breaks the MediaStore loop and makes isExcludedDir reject every path. Dispatchers read it to
     * tell whether an empty poll means wait or finish.
     */
    private boolean working = false;
    private Handler handler; // 转移到主线程去进行通知消息的抛出
    /**
     * Absolute paths taken from MediaStore in the current run; the DCIM/Camera pass skips them so
     * a file is not queued twice.
     */
    private Set<String> scannedPaths = new HashSet<String>();
    /**
     * Holds up to 128 sets; put blocks the scanning thread while it is full until a dispatcher
     * takes one.
     */
    private BlockingQueue<HashSet<LocalMediaInfo>> queue = new ArrayBlockingQueue<HashSet<LocalMediaInfo>>(128);
    /**
     * Upper duration bound in seconds: 51 by default, 601 when the clips preference is on. run()
     * resets it every time.
     */
    private long maxDuration = 51L;
    // 扫描需要避免文件目录
    private ArrayList<String> excludedDirs = new ArrayList<String>();

    /**
     * Number of dispatcher threads, all taking from the same queue.
     */
    private static final int COUNT = 3;
    private QueryDispatcher[] dispatchers;
    private String[] thumbnailColumns = { MediaStore.Video.Thumbnails.DATA };

    /**
     * Does not scan; the caller runs this Runnable on its own thread and starts the dispatchers so
     * queued sets are consumed.
     */
    public LocalVideoQuery(Context context, Handler handler, List<LocalMediaInfo> dst) {
        this.handler = handler;
        this.context = context;
        this.resultList = dst;
        for (String ext : videoExtensions) {
            extensionSet.add(ext);
        }
        // 需要排除扫描的目录：缓存目录、yymobile目录和soda目录
        initSearchDirs();
    }

    private void initMaxTime() {
        // 根据开关设置最大可扫描视频时长，是否支持视频超长剪辑设置
        String autoShowShare = AppPrefs.getInstance().getString("LOCAL_VIDEO_CLIPS", "0");
        // Only the exact string "1" enables long clips; a missing preference reads as "0".
        boolean videoClipsEnbaled = "1".equals(autoShowShare);
        MLog.info("VideoQueryRequestEx", "initVideoMaxTime openClip = %s", videoClipsEnbaled);
        // With clips on, the MediaStore upper bound becomes 601 * 1000 = 601000 ms; off, it is
        // 51000 ms.
        maxDuration =videoClipsEnbaled ?  601L :
                51L;
    }


    /**
     * Matching is by substring of a file's parent path, so subfolders of these directories are
     * skipped too. Only the MediaStore pass consults this list.
     */
    private void initSearchDirs(){
        excludedDirs.add(VodConfig.getInstance().getCacheDir()); // 缓存的视频信息不可能去重新扫描。
        excludedDirs.add(PathUtils.getDirPath());
        excludedDirs.add(Environment.getExternalStorageDirectory()+"/garvato/video");
        excludedDirs.add(Environment.getExternalStorageDirectory()+"/soda/camera");
    }

    @Override
    public void run() {
        // reset scanned path
        clearScannedPaths();
        // Must run before runQuery because the MediaStore selection and the dispatchers' duration
        // check both read maxDuration.
        initMaxTime();
        runQuery();
    }

    private void runQuery() {
        // Set before scanning so isExcludedDir and the MediaStore loop do not treat the run as
        // stopped.
        working = true;
        // 首先扫描系统数据库
        scanFileByMediaStore();
        // The MediaStore pass has to come first so scannedPaths is filled before the folder filter
        // reads it.
        scanFileByJava(); // 扫描DCIM/Camera目录下的mp4文件
        // 队列为空时直接通知结束
        if (queue.size() == 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    AppEventBus.getInstance().post(new BooleanEvent(true));
                }
            });
        }
        // Once cleared, a dispatcher that polls an empty queue exits.
        working = false;
    }

    private void clearScannedPaths() {
        scannedPaths.clear();
    }

    public boolean isWorking() {
        return working;
    }

    // 扫描相机目录中媒体库未扫描到的视频
    private void scanFileByJava() {
        MLog.info("VideoQueryRequestEx", "scanFileByJava begin");
        // Only this one folder is listed; its subfolders are not searched.
        String mPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/Camera";
        File mPathFild = new File(mPath);
        if (mPathFild.exists()) {
            File[] files = mPathFild.listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    // Compared by absolute path, the same form the MediaStore pass stores; a
                    // directory whose name ends in .mp4 also passes, hence the isDirectory check
                    // below.
                    return file.getName().endsWith(".mp4") && !scannedPaths.contains(file.getAbsolutePath());
                }
            });
            // listFiles gives null on an I/O error; returning here skips the end log.
            if(files == null){
                return;
            }
            HashSet<LocalMediaInfo> supportVideos;
            supportVideos = new HashSet<LocalMediaInfo>();
            for (File subFile : files) {
                if(subFile.isDirectory()) continue;
                // Neither time nor thumb is set here, so the dispatcher probes these files for
                // size and duration.
                LocalMediaInfo mediaInfo = new LocalMediaInfo();
                mediaInfo.path = subFile.getAbsolutePath();
                supportVideos.add(mediaInfo);
                MLog.info("VideoQueryRequestEx","scanFileByJava subFile="+mediaInfo.path);
            }
            if (supportVideos.size() > 0) {
                try {
                    // All files from the folder go as one set; if the put is interrupted the set
                    // is dropped after the log.
                    queue.put(supportVideos);
                } catch (InterruptedException e) {
                    MLog.error("VideoQueryRequestEx", ": getSupportVideoWide() supportVideos " + e.getMessage());
                }
            }
        }

        MLog.info("VideoQueryRequestEx", "scanFileByJava end");
    }

    // 使用媒体库方式扫描视频
    private void scanFileByMediaStore() {

        ContentResolver contentResolver = context.getContentResolver();

        Cursor cursor = null;
        int count = 0;
        try {
            // Keeps mp4 rows with duration in the 2000 ms to maxDuration*1000 ms range; with the
            // default cap that is 2000 to 51000.
            String selection = MediaStore.MediaColumns.MIME_TYPE + "=? and "
                    + MediaStore.Video.VideoColumns.DURATION + ">=? and "
                    + MediaStore.Video.VideoColumns.DURATION + "<=?";
            // Newest-modified rows come first, so the earliest batches dispatched are the most
            // recent videos.
            cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection, new String[] {"video/mp4", 2000L+"", maxDuration*1000+""}, "date_modified desc");
            HashSet<LocalMediaInfo> supportVideos;
            if(cursor != null && cursor.moveToFirst()){
                MLog.debug("VideoQueryRequestEx","scanFileByMediaStore() getCount() = "+ cursor.getCount());
                do {
                    // stopQuery on another thread clears working; checking before and after each
                    // put ends the loop within one row.
                    if (!working) {
                        MLog.info("VideoQueryRequestEx", ": scanFileByMediaStore() working=false");
                        break;
                    }
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                    MLog.debug("VideoQueryRequestEx", ": scanFileByMediaStore(): path = " + path);
                    // Paths of 4096 characters or more are skipped without a log.
                    if (path.length() < 4096) {
                        File self_file = new File(path);
                        // In a do-while, continue jumps to the moveToNext condition, so only this
                        // row is skipped.
                        if (!self_file.exists()) {
                            continue;
                        }

                        if(isExcludedDir(self_file)) {
                            continue;
                        }

                        // Recorded before the put, so the folder pass skips this file even if the
                        // put is interrupted.
                        scannedPaths.add(self_file.getAbsolutePath());

                        // One set per row, so each queued item holds a single video and the
                        // dispatchers share work row by row.
                        supportVideos = new HashSet<LocalMediaInfo>();
                        LocalMediaInfo mediaInfo = new LocalMediaInfo();
                        mediaInfo.path = self_file.getAbsolutePath();
                        // Gets an empty string when no thumbnail row exists for the id.
                        mediaInfo.thumb = queryThumbnailPath(contentResolver, cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID)));
                        mediaInfo.time = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION));
                        supportVideos.add(mediaInfo);

                        if (supportVideos.size() > 0) {
                            count++;
                            try {
                                queue.put(supportVideos);
                            } catch (InterruptedException e) {
                                MLog.error("VideoQueryRequestEx", ": scanFileByMediaStore() InterruptedException= " + e.getMessage());
                            }
                        }
                        if (!working) {
                            MLog.info("VideoQueryRequestEx", ": scanFileByMediaStore() working=false");
                            break;
                        }
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Any exception ends the whole MediaStore pass, leaving the remaining rows unread; the
            // folder pass still runs.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        MLog.info("VideoQueryRequestEx","scanFileByMediaStore() end mQueue.size() = "+queue.size()+", count = "+count);
    }

    /**
     * If several thumbnail rows match the id, the last one read wins; no rows or a null cursor
     * give an empty string.
     */
    private String queryThumbnailPath(ContentResolver resolver,int video_id) {
        String thumbnailPath = null;
        if (resolver != null ) {
            Cursor cursor = resolver.query(
                    MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbnailColumns,
                    MediaStore.Video.Thumbnails.VIDEO_ID+"=?",new String[] {String.valueOf(video_id) }, null);
            if(cursor == null){
                return "";
            }
            try{
                thumbnailPath = "";
                while (cursor.moveToNext()) {
                    thumbnailPath = cursor.getString(cursor
                            .getColumnIndex(MediaStore.Video.Thumbnails.DATA));
                }
            }finally {
                if(cursor!=null){
                    cursor.close();
                }
            }
        }
        return thumbnailPath;
    }

    /**
     * Returns true for every path once working is false. Example: a file in
     * <external>/soda/camera/x/ has a parent containing <external>/soda/camera, so it is excluded.
     */
    private boolean isExcludedDir(File path) {
        boolean isExcluded = false;
        if (working) {
            String parentPath = path.getParent();
            int size = excludedDirs.size();
            for (int i=0; i<size; i++) {
                if (parentPath.contains(excludedDirs.get(i))) {
                    isExcluded = true;
                    break;
                }
            }
        } else {
            isExcluded = true;
        }
        return isExcluded;
    }

    
    /**
     * Builds new, unstarted threads sharing this queue and handler; the array reference is
     * replaced.
     */
    public void createDispatchers() {
        dispatchers = new QueryDispatcher[COUNT];
        for (int i = 0; i < COUNT; i++) {
            dispatchers[i] = new QueryDispatcher(this, queue, handler, "QueryLocalVideoDispatcher"+i);
        }
    }

    /**
     * Uses the class-wide lock shared with stopDispatchers. A dispatcher that polls an empty queue
     * while working is false exits, so dispatchers need to start once run() is under way or after
     * items are queued.
     */
    public void startDispatchers() {
        MLog.info("VideoQueryRequestEx","startDispatcher");
        synchronized (LocalVideoQuery.class) {
            createDispatchers();
            for (int i = 0; i < COUNT; i++) {
                dispatchers[i].start();
            }
        }
    }

    private void stopDispatchers() {
        MLog.info("VideoQueryRequestEx","unInitDispatcher");
        synchronized (LocalVideoQuery.class) {
            try {
                if (null != dispatchers) {
                    for (int i = 0; i < COUNT; i++) {
                        if (null != dispatchers[i]) {
                            // interrupt makes a thread blocked in poll throw InterruptedException
                            // and leave; a thread that is filtering sees quitRequested between
                            // entries.
                            dispatchers[i].requestStop();
                            dispatchers[i] = null;
                        }
                    }
                    dispatchers = null;
                }
            } catch (Exception e) {
                MLog.info("VideoQueryRequestEx","quit " + e.getMessage());
            }
        }
    }


    // 停止扫描和分发线程，需要时通知查询结束
    public void stopQuery(boolean isNeedEndNotify) {
        // Cleared first so the scanning loop and the dispatchers see the stop.
        working = false;
        stopDispatchers();
        // Unprocessed sets are dropped, so their videos never reach resultList.
        queue.clear();
        if (isNeedEndNotify) {
            MLog.info("VideoQueryRequestEx", "quit notify and post ICameraClient_onQueryLocalVideos_EventArgs");
            // Posted directly on the calling thread, unlike the other end events, which go through
            // the handler.
            AppEventBus.getInstance().post(new BooleanEvent(true));
        }
    }

    /**
     * Reads the outer maxDuration and resultList directly; owner, queue and handler are the outer
     * instance's own values.
     */
    public class QueryDispatcher extends Thread {

        private final BlockingQueue<HashSet<LocalMediaInfo>> queue;
        /**
         * Set by requestStop from another thread and checked between the steps of run and before
         * each entry in filterMediaInfos.
         */
        private boolean quitRequested = false;
        private LocalVideoQuery owner;
        private Handler handler;

        public QueryDispatcher(LocalVideoQuery owner,BlockingQueue<HashSet<LocalMediaInfo>> blockingQueue,Handler handler, String name) {
            super(name);
            this.queue = blockingQueue;
            this.owner = owner;
            this.handler = handler;
        }

        public void requestStop() {
            if (!quitRequested) {
                quitRequested = true;
                interrupt();
            }
        }

        @Override
        public synchronized void start() {
            if (!this.isAlive()) {
                super.start();
                quitRequested = false;
            }
        }

        @Override
        public void run() {
            MLog.info("VideoQueryRequestEx", "QueryLocalVideoDispatcher run start."+ getName());
            // Background priority keeps probing and thumbnail writes from competing with the main
            // thread.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            while (!isInterrupted()) {
                HashSet<LocalMediaInfo> toCompare;
                try {
                    // The 200 ms timeout lets the thread recheck working: an empty poll during the
                    // scan loops again, and one after the scan exits without posting.
                    toCompare = queue.poll(200, TimeUnit.MILLISECONDS);
                    if (null == toCompare && owner.isWorking()) {
                        continue;
                    } else if (null == toCompare && !owner.isWorking()) {
                        break;
                    }
                } catch (InterruptedException e) {
                    MLog.error("VideoQueryRequestEx", "QueryLocalVideoDispatcher run interrupted." + e.getMessage());
                    break;
                }

                if (quitRequested) {
                    MLog.info("VideoQueryRequestEx","QueryLocalVideoDispatcher run quit");
                    break;
                }

                try {
                    if (null != toCompare) {
                        List<LocalMediaInfo> filterResult = filterMediaInfos(toCompare);
                        dispatchResults(filterResult);
                    }
                } catch (Exception e) {
                    MLog.error("VideoQueryRequestEx", "QueryLocalVideoDispatcher Unhandled exception " + e.getMessage());
                    break;
                }

                if (quitRequested) {
                    MLog.info("VideoQueryRequestEx","QueryLocalVideoDispatcher run quit");
                    break;
                }

                // 判断是否是结束线程
                if (!owner.isWorking() && (queue.size() == 0)) {
                    MLog.info("VideoQueryRequestEx", "QueryLocalVideoDispatcher dispatcher notify end");
                    // A delay of 0 queues the event like post; only the thread that finds the
                    // queue drained posts it, and the others leave on their next empty poll.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AppEventBus.getInstance().post(new BooleanEvent(true));
                        }
                    },0);
                    break;
                }

                if (quitRequested) {
                    MLog.info("VideoQueryRequestEx","QueryLocalVideoDispatcher run quit");
                    break;
                }
            }

            MLog.info("VideoQueryRequestEx","QueryLocalVideoDispatcher run quit." + getName());
        }

        /**
         * Returns the kept entries in HashSet iteration order. Entries from MediaStore already
         * have a duration and skip probing.
         */
        private List<LocalMediaInfo> filterMediaInfos(HashSet<LocalMediaInfo> toCompare) {
            List<LocalMediaInfo> result = new ArrayList<LocalMediaInfo>();
            Iterator<LocalMediaInfo> iterator = toCompare.iterator();
            while (iterator.hasNext()) {
                if (quitRequested) {
                    MLog.info("VideoQueryRequestEx", "filterOutOfTimeArrangeForList quit ");
                    break;
                }
                LocalMediaInfo cursorValue = iterator.next();

                try {
                    // A time of zero or less marks an entry from the folder pass, which needs
                    // probing.
                    if (cursorValue.time <= 0) {
                        // A null result or a non-positive width or height drops the entry.
                        YCloudMediaInfo mediaInfo = ServiceLocator.getCore(ICameraCore.class).getZalsaZaMediaInfo(cursorValue.path);
                        if (mediaInfo == null) {
                            MLog.error("VideoQueryRequestEx", "getZalsaZaMediaInfo error path = " + cursorValue.path);
                            continue;
                        } else if (mediaInfo.getHeight() <= 0 || mediaInfo.getWidth() <= 0) {
                            continue;
                        }
                        // getDurationSeconds is compared in seconds against maxDuration, so the 2 to
                        // maxDuration window matches the MediaStore bounds of 2000 ms to
                        // maxDuration*1000 ms.
                        int duration = (int) mediaInfo.getDurationSeconds();
                        if (duration < 2L
                                || duration > maxDuration) {
                            continue;
                        }
                        // The stored time is in milliseconds, like the MediaStore DURATION column;
                        // a duration of 12.5 becomes 12500.
                        cursorValue.time = (long)(mediaInfo.getDurationSeconds() * 1000.0);
                    }

                    // A thumbnail is written only when the thumb path passes both checks here and
                    // createVideoThumbnail returns a live bitmap; otherwise the entry is still
                    // kept without one.
                    if (!FP.empty(cursorValue.thumb) && !FileUtil.isFileExist(cursorValue.thumb)) {
                        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(cursorValue.path, MediaStore.Images.Thumbnails.MINI_KIND);
                        if (bitmap != null && !bitmap.isRecycled() && !BlankUtil.isBlank(cursorValue.thumb)) {
                            FileUtil.createNewFile(cursorValue.thumb);
                            FileOutputStream fos = null;
                            try {
                                fos = new FileOutputStream(cursorValue.thumb);
                                // Writes JPEG at quality 100 to the thumb path; an IOException
                                // reaches the outer catch and drops the entry.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            } finally {
                                if (fos != null) {
                                    fos.close();
                                }
                            }
                        }
                    }
                    // Reached only when every check passed; any exception above skips the add.
                    result.add(cursorValue);
                } catch (Exception e) {
                    MLog.error("VideoQueryRequestEx","filterOutOfTimeArrangeForList getMediaInfo value = " + cursorValue +" error " +e.getMessage());
                }
            }
            return result;
        }

        // 每次分发5个结果并通知一次
        private void dispatchResults(List<LocalMediaInfo> results) {
            // Example with 12 results: batches [0,5), [5,10) and [10,12), giving three
            // BooleanEvent(false) posts; an empty list posts nothing.
            int start = 0, end = 0;
            while (start < results.size()) {
                if (5 + start <= results.size()) {
                    end = start + 5;
                } else {
                    end = results.size();
                }
                // addAll copies this subList view into resultList before start moves on.
                final List<LocalMediaInfo> singleResultList = results.subList(start, end);
                resultList.addAll(singleResultList);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        AppEventBus.getInstance().post(new BooleanEvent(false));
                    }
                });
                start = end;
            }
        }
    }
}

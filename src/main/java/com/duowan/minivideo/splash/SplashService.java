/*
 * Fetches the splash-screen configuration, saves it to preferences, and caches each configured
 * splash image, one at a time, in the app cache's splash folder. prepareSplash requests the config
 * on the IO scheduler. A successful non-empty list is stored with the index reset, and
 * scheduleSplashDisplay deletes stale cached files and posts SplashImageTask on a private
 * HandlerThread after 10 seconds. Each task downloads the image at currentIndex, then advances the
 * index and reposts itself with the same delay until the list is exhausted, and finally calls
 * release. After release the handler and thread are null, so prepareSplash returns immediately.
 */
package com.duowan.minivideo.splash;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.duowan.baseapi.service.splash.ISplashService;
import com.duowan.minivideo.data.bean.StartConfigResult;
import com.duowan.minivideo.data.http.SplashRepository;
import com.google.gson.Gson;
import com.yy.android.sniper.api.event.EventCompat;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

public class SplashService implements ISplashService, EventCompat {

    // 启动页图片配置
    private List<StartConfigResult.Data> startImages;
    /**
     * The index of the next image to download. A new config resets it, and it is advanced after
     * each received response, whether or not the file write succeeded.
     */
    private int currentIndex = 0;
    /**
     * The wait before the first download and between consecutive ones: 10 * 1000 ms = 10 s.
     */
    private long delayMillis = 10 * 1000;

    private HandlerThread handlerThread;
    private Handler handler;

    /**
     * The worker thread starts at construction, so the service must be released to stop it.
     */
    public SplashService() {
        handlerThread = new HandlerThread("SplashServiceHandlerThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        onEventBind();
    }

    @Override
    public void initialize(Context context) {

    }

    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages("SplashServiceRemoveHandlerCallback");
            handler = null;
        }

        if (handlerThread != null) {
            // quitSafely lets messages that are already due run before the looper stops; delayed
            // messages due later are dropped.
            handlerThread.quitSafely();
            handlerThread = null;
        }

        if (startImages != null) {
            startImages.clear();
            startImages = null;
        }
    }

    @Override
    public void prepareSplash() {
        if (handler == null || handlerThread == null) {
            return;
        };
        // 请求启动页配置
        SplashRepository.instance().getStartConfig().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new Observer<StartConfigResult>() {
            private Disposable disposable;

            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(StartConfigResult startConfigResult) {
                handleStartConfig(startConfigResult);
            }

            public void handleStartConfig(StartConfigResult result) {
                if (result != null) {
                    // Only code 0 counts as success. The whole result is saved as JSON under
                    // START_CONFIG even when its data list is empty.
                    if (result.code == 0) {
                        Gson gson = new Gson();
                        String configJson = gson.toJson(result);
                        CommonPref.instance().putString("START_CONFIG", configJson);
                        MLog.info("SplashService", "启动页写入本地成功");
                        if (FP.empty(result.data)) {
                            // An empty list is routed to the local onError, which only logs, so
                            // nothing is scheduled.
                            onError(new Exception("data list is null"));
                        } else {
                            // A new list replaces any previous one and restarts downloading from
                            // the first entry.
                            startImages = result.data;
                            currentIndex = 0;
                            scheduleSplashDisplay();
                            if (disposable != null) {
                                disposable.dispose();
                            }
                        }
                    } else {
                        // A failure code is logged together with its message, and nothing is
                        // stored.
                        MLog.error("SplashService", "拉取启动页配置出错, code = " + result.code + ", message = " + result.message);
                        if (disposable != null) {
                            disposable.dispose();
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                MLog.error("SplashService", "拉取启动页配置失败:" + e);
            }

            @Override
            public void onComplete() {
                MLog.info("SplashService", "拉取启动页配置完成");
            }
        });
    }

    private void scheduleSplashDisplay() {
        String filePath = BasicConfig.getInstance().getAppContext().getCacheDir().getAbsolutePath() + File.separator + "splash";
        File file = new File(filePath);
        boolean mkDirs = false;
        if (!file.exists()) {
            mkDirs = file.mkdirs();
        } else {
            mkDirs = true;
        }
        if (mkDirs) {
            // 对目录中闪屏图，远端没有返回的文件进行清理
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                // 根据配置拼出每张闪屏图可能的缓存路径
                List<String> imagePathList = new ArrayList<>();
                for (StartConfigResult.Data data : startImages) {
                    String jpg = filePath + File.separator + data.id + "splash.jpg";
                    String png = filePath + File.separator + data.id + "splash.png";
                    String gif = filePath + File.separator + data.id + "splash.gif";
                    imagePathList.add(jpg);
                    imagePathList.add(png);
                    imagePathList.add(gif);
                }
                if (imagePathList.size() > 0) {
                    // 遍历目录中的本地文件
                    for (File fileItem : files) {
                        String imagePath = fileItem.getAbsolutePath();
                        boolean isExist = true;
                        // 比较list中的元素是否在本地闪屏图的目录中
                        for (String pathItem : imagePathList) {
                            if (pathItem.equals(imagePath)) {
                                isExist = false;
                                break;
                            }
                        }
                        // isExist ends true only when the file path matches no candidate, and such
                        // files are deleted. A cached file with any other extension is therefore
                        // removed at the next cleanup.
                        if (isExist) {
                            // 目录下的启动图的路径在返回的list中不存在，说明在线上已经删除，清除缓存图片
                            if (fileItem.exists()) {
                                fileItem.delete();
                            }
                        }
                    }
                }
            }

            // The first download waits delayMillis; the cleanup above runs first, on the observing
            // IO thread.
            handler.postDelayed(new SplashImageTask(), delayMillis);
        } else {
            MLog.error("SplashService", "创建闪屏缓存目录失败");
        }
    }

    private void downloadSplashImage(String url, final int id, final Runnable task) {
        if(url == null) {
            return;
        }

        if(url.length() == 0) {
            return;
        }

        // The suffix is the text after the last dot. For example, a URL ending in banner.png gives
        // png, and a URL without a dot yields the whole URL.
        String[] split = url.split("\\.");
        final String suffix = split[split.length - 1];
        if (suffix == null) {
            MLog.error("SplashService", "闪屏图片后缀解析失败，缓存闪屏图片失败");
        } else {
            final String path = BasicConfig.getInstance().getAppContext().getCacheDir().getAbsolutePath() + File.separator + "splash" + File.separator + id + "splash." + suffix;
            final String dir = BasicConfig.getInstance().getAppContext().getCacheDir().getAbsolutePath() + File.separator + "splash";
            // The preference key under which the cached path for this id is stored once the file
            // is fully written.
            final String key = "SPLASH_CACHE_PATH" + id;
            SplashRepository.instance().downloadFile(url).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new Observer<ResponseBody>() {
                private Disposable disposable;

                @Override
                public void onSubscribe(Disposable d) {
                    disposable = d;
                }

                @Override
                public void onNext(ResponseBody responseBody) {
                    handleResponse(responseBody);
                }

                public void handleResponse(ResponseBody response) {
                    writeResponseToFile(response, dir, path, key);
                    // The index advances even if writing failed, so a failed write skips that
                    // image rather than retrying it.
                    currentIndex++;
                    // If the service was released in the meantime, release runs again; its null
                    // checks let it run twice.
                    if (handler == null || handlerThread == null || startImages == null) {
                        release();
                    } else if (currentIndex >= 0 && currentIndex < startImages.size()) {
                        // More entries remain, so the same task is reposted and will read the
                        // advanced index.
                        handler.postDelayed(task, delayMillis);
                    } else {
                        release();
                    }
                    if (disposable != null) {
                        disposable.dispose();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    MLog.error("SplashService", "下载闪屏图片失败");
                    if (disposable != null) {
                        disposable.dispose();
                    }
                }

                @Override
                public void onComplete() {

                }
            });


        }
    }

    /**
     * Returns true only after the whole body has been copied and the path recorded under the given
     * preference key. Any exception is logged and yields false, and both streams are closed in the
     * finally block.
     */
    private boolean writeResponseToFile(ResponseBody body, String dirPath, String path, String pref) {
        boolean downloadSuccess = false;
        InputStream is = null;
        OutputStream os = null;
        try {
            File imageFile = new File(path);
            boolean isMKdir = true;
            File file = new File(dirPath);
            if(!file.exists()){
                isMKdir = file.mkdirs();

            }
            if(isMKdir){
                byte[] buffer = new byte[1024];
                int len = 0;
                long total = body.contentLength();
                long curLen = 0;
                is = body.byteStream();
                os = new FileOutputStream(imageFile);
                // Copies the body in 1 KB chunks until read reports the end of the stream.
                while ((len = is.read(buffer)) > 0) {
                    os.write(buffer, 0, len);
                    curLen += len;
                }
                os.flush();
                CommonPref.instance().putString(pref, path);
                downloadSuccess = true;
            } else{
                MLog.error("SplashService", "创建闪屏缓存目录失败");
            }
        } catch (Exception e) {
            MLog.error("SplashService", "闪屏缓存失败");
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return downloadSuccess;
    }

    private class SplashImageTask implements Runnable {

        @Override
        public void run() {
            // Runs on the handler thread; an index outside the list ends the chain without a
            // download.
            if (currentIndex >= 0 && currentIndex < startImages.size()) {
                StartConfigResult.Data data = startImages.get(currentIndex);
                String startImageUrl = data.startImage;
                // Passing this task lets the download callback repost it for the next index.
                downloadSplashImage(startImageUrl, data.id, this);
            }
        }
    }

    @Override
    public void onEventBind() {

    }

    @Override
    public void onEventUnBind() {

    }
}

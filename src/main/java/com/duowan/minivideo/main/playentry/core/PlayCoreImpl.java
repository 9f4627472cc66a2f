/*
 * Loads the recording entry screen's data and assets, and reports each result by posting an event
 * on the shared EventBus instead of returning it. requestPlayEntry fetches the entry config, runs
 * its style JSON through parseStyles and posts a PlayEntryData. Callers then use downloadCovers to
 * fetch cover images into one external-storage folder, which ends in a sorted PlayStyleList. For
 * the SVGA file, kept in a second folder, they use downloadSvga or getCachedPath, and downloadSvga
 * ends in a PlayEntryResult. Downloads run on a fresh thread and their results are handled on the
 * main thread.
 */
package com.duowan.minivideo.main.playentry.core;

import android.net.Uri;
import android.os.Environment;

import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.util.FileUtils2;
import com.duowan.basesdk.util.JsonUtil;
import com.duowan.basesdk.util.StringUtils2;
import com.duowan.baseapi.common.ProtocolComponent;
import com.duowan.minivideo.main.playentry.model.PlayEntryData;
import com.duowan.minivideo.main.playentry.model.PlayEntryResult;
import com.duowan.minivideo.main.playentry.model.PlayStyleList;
import com.duowan.minivideo.uri.UriProvider;
import com.yy.android.sniper.annotation.sneak.DartsRegister;
import com.yy.mobile.http.DefaultCacheController;
import com.yy.mobile.http.DefaultRequestParam;
import com.yy.mobile.http.DownloadRequest;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.http.RequestParam;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.log.MLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

@DartsRegister(dependent = PlayCore.class)
public class PlayCoreImpl extends ProtocolComponent implements PlayCore {
    /**
     * Set by parseStyles once the JSON is converted, even when it yields no styles; it is never
     * reset to false.
     */
    public boolean hasParsed;

    @Override
    public void requestPlayEntry() {
        String inletUrl = UriProvider.shotInletUrl;
        MLog.info("PlayCoreImpl", "requestPlayEntry,url: %s", inletUrl);
        RequestParam param = new DefaultRequestParam();
        param.setCacheController(new DefaultCacheController());
        // Runs with a default cache controller; the success lambda receives the raw response text
        // and the error lambda the failure, and each path posts exactly one PlayEntryData.
        RequestManager.instance().submitStringQueryRequest(inletUrl, param, (response) -> {
            MLog.info("PlayCoreImpl", "requestPlayEntry response=" + response);
            PlayEntryData playEntry = new PlayEntryData();
            try {
                JSONObject jsonObject = new JSONObject(response);
                // A missing or non-numeric code gives optString an unparsable string, so
                // Integer.valueOf throws and the general catch marks the entry with code -1.
                int code = Integer.valueOf(jsonObject.optString("code"));
                JSONObject data = jsonObject.optJSONObject("data");
                // Code 0 with a data object is success; the posted entry keeps its default code 0
                // and carries prompt, icon, image and the parsed styles.
                if (code == 0 && data != null) {
                    String prompt = data.optString("inletPrompt");
                    String iconSrc = data.optString("inletIcon");
                    String backUrl = data.optString("inletImage");
                    String styleList = data.optString("styleList");

                    List<PlayStyleInfo> styles = parseStyles(styleList);
                    playEntry.prompt = prompt;
                    playEntry.image = backUrl;
                    playEntry.icon = iconSrc;
                    playEntry.styles.addAll(styles);
                } else {
                    playEntry.code = -1;
                }
            } catch (final JSONException e) {
                MLog.error("PlayCoreImpl", "response JSONException e=" + e.toString());
                playEntry.code = -1;
            } catch (final Exception e) {
                MLog.error("PlayCoreImpl", "response JSONException e=" + e.toString());
                playEntry.code = -1;
            } finally {
                // Posting from finally means listeners get an entry on success and on every parse
                // failure, told apart only by code.
                postEntry(playEntry);
            }
        }, (error) -> {
            MLog.debug("PlayCoreImpl", "requestPlayEntry error=" + error.toString());
            PlayEntryData entry = new PlayEntryData();
            entry.code = -1;
            postEntry(entry);
        });
    }

    /**
     * 处理styles的列表，得到style新增跳转的参数
     *
     * @param styles style返回列表
     */
    @Override
    public List<PlayStyleInfo> parseStyles(String styles) {
        // Returned on success and on any exception, so callers never get null; an exception
        // mid-loop leaves the styles added so far.
        List<PlayStyleInfo> playStyleInfos = new ArrayList<>();

        try {
            List<PlayStyleInfo> fromJsonList = JsonUtil.fromJsonList(styles, PlayStyleInfo.class);
            hasParsed = true;
            if (fromJsonList == null || fromJsonList.isEmpty()) return playStyleInfos;

            for (PlayStyleInfo style : fromJsonList) {
                // Styles without a skip link are dropped entirely.
                if (style == null ||
                        StringUtils2.isEmptyOrNullString(style.skipLink)) {
                    continue;
                }

                Uri uri = Uri.parse(style.skipLink);
                Set<String> names = uri.getQueryParameterNames();
                // A link with no query string is kept, but gets no params, expressid, resourceType
                // or topic.
                if (names == null || names.isEmpty()) {
                    playStyleInfos.add(style);
                    continue;
                }

                Map<String, String> queryParams = new HashMap<>();
                // Worked example: a link ending in /dance?materialId=12&resourceType=3 gives
                // expressid 12, resourceType 3 and params materialId=12 and resourceType=3, plus
                // topic=dance from the path step below; a link ending in /Record gets no topic.
                for (String name : uri.getQueryParameterNames()) {
                    String value = uri.getQueryParameter(name);
                    queryParams.put(name, value);

                    // get specific parameter
                    if ("materialId".equals(name)) {
                        style.expressid = StringUtils2.parseInt(value, 0);
                    } else if ("resourceType".equals(name)) {
                        style.resourceType = StringUtils2.parseInt(value, 0);
                    }
                }

                // Any final path segment other than Record becomes the topic param; when the link
                // has no path segment, the topic is stored as null.
                String lastSegment = uri.getLastPathSegment();
                if (!"Record".equals(lastSegment)) {
                    queryParams.put("topic", lastSegment);
                }

                // Adds to, rather than replaces, whatever params the parsed style already holds.
                style.params.putAll(queryParams);

                playStyleInfos.add(style);
            }
        } catch (final Exception e) {
            MLog.error("PlayCoreImpl", "response JSONException e=" + e.toString());
        } catch (final Throwable e) {
        }
        return playStyleInfos;
    }

    @Override
    public boolean hasParsed() {
        return hasParsed;
    }

    @Override
    public String getCachedPath(String url) {
        // Keeps only the text after the last '/' (the separator on Android), so a url ending in
        // /a/pose.svga looks up pose.svga in the cameraentry folder that downloadSvgaFile writes
        // to.
        url = url.substring(url.lastIndexOf(File.separatorChar) + 1);
        String cachePath = Environment.getExternalStorageDirectory() + "/soda/cameraentry/" + url;
        if (!FileUtils2.exists(cachePath)) {
            cachePath = null;
        }
        return cachePath;
    }

    @Override
    public void downloadCovers(List<PlayStyleInfo> list) {
        // Copies the list so the count compared below stays fixed even if the caller changes its
        // list during the downloads.
        List<PlayStyleInfo> styles = new ArrayList<>();
        styles.addAll(list);
        List<PlayStyleInfo> data = new ArrayList<>();
        String coverDir = Environment.getExternalStorageDirectory() + "/soda/entryimages";
        // If any cover is missing locally, the whole cover folder is deleted first, so stale
        // images from an earlier style list do not pile up and every cover is fetched again.
        for (PlayStyleInfo style : styles) {
            if (style != null && style.cover != null && !FileUtils2.exists(coverDir + "/"
                    + style.cover.substring(style.cover.lastIndexOf(File.separatorChar) + 1))) {
                FileUtil.removeDir(coverDir);
                break;
            }
        }
        for (PlayStyleInfo style : styles) {
            // Each style gets its own observable; downloadCover mutates the shared style object by
            // setting coverPath before emitting it.
            Observable.create((ObservableOnSubscribe<PlayStyleInfo>) emitter -> {
                downloadCover(style, emitter);
            }).subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        // Styles whose download failed arrive without coverPath and are not
                        // counted.
                        if (!StringUtils2.isEmptyOrNullString(result.coverPath)) {
                            data.add(result);
                        }

                        // The list is posted only when every style in the copy has a cover path.
                        // Results are handled on the main thread, so data is only touched there.
                        // An empty input list starts no downloads and posts nothing.
                        if (!data.isEmpty() && data.size() == styles.size()) {
                            PlayStyleList event = new PlayStyleList();
                            // 按照后台设置的顺序，排序
                            Collections.sort(data, new Comparator<PlayStyleInfo>() {
                                @Override
                                public int compare(PlayStyleInfo o1, PlayStyleInfo o2) {
                                    return compareByIndex(o1, o2);
                                }

                                public int compareByIndex(PlayStyleInfo o1, PlayStyleInfo o2) {
                                    // Ascending by index, so a style with index 1 sorts before one
                                    // with index 3.
                                    return o1.index - o2.index;
                                }
                            });

                            event.styles.addAll(data);
                            EventBus.getDefault().post(event);
                        }
                    }, throwable -> {
                        // Each failing style, for example one with a null cover, posts its own
                        // empty PlayStyleList.
                        EventBus.getDefault().post(new PlayStyleList());
                        MLog.error("PlayCoreImpl", "downLoadImage throwable=" + throwable.toString());
                    });
        }
    }

    @Override
    public void downloadSvga(String url) {
        // Listeners get one PlayEntryResult per call: path set and code 0 on success, or code -1
        // with the error text.
        Observable.create((ObservableOnSubscribe<String>) e -> downloadSvgaFile(url, e))
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    PlayEntryResult event = new PlayEntryResult();
                    event.path = result;
                    EventBus.getDefault().post(event);
                }, throwable -> {
                    PlayEntryResult result = new PlayEntryResult();
                    result.code = -1;
                    result.error = throwable.toString();
                    EventBus.getDefault().post(result);
                    MLog.error("PlayCoreImpl", "downLoadSVGA error=" + throwable.toString());
                });
    }

    private void downloadSvgaFile(String url, ObservableEmitter<String> emitter) {
        String fileName = url;
        // Names the local file after the url's last path segment; a url with no '/' is used whole
        // as the file name.
        int position = url.lastIndexOf(File.separatorChar);
        if (position != -1) {
            fileName = url.substring(position + 1);
        }
        String dir = Environment.getExternalStorageDirectory() + "/soda/cameraentry";
        File imageDir = new File(dir);
        // mkdir creates only the final folder, not missing parents.
        if (!imageDir.isDirectory() || !imageDir.exists()) {
            imageDir.mkdir();
        }
        String localUri = dir + "/" + fileName;
        if (FileUtils2.exists(localUri)) {
            if (!emitter.isDisposed()) {
                emitter.onNext(localUri);
                emitter.onComplete();
            } else {
                MLog.error("PlayCoreImpl", "downLoadSVGA emitter is disposed");
            }
            return;
        }

        MLog.info("PlayCoreImpl", "downLoadSVGA");
        // Deletes the whole cameraentry folder before downloading, discarding every earlier cached
        // SVGA before the new one is fetched.
        FileUtil.removeDir(dir);
        DownloadRequest downRequest = new DownloadRequest<>(url, localUri,
                response -> {
                    // Download callbacks check isDisposed because the subscriber may have gone
                    // away while the request was in flight.
                    if (!emitter.isDisposed()) {
                        emitter.onNext(localUri);
                        emitter.onComplete();
                    } else {
                        MLog.error("PlayCoreImpl", "downLoadSVGA onResponse: emitter is disposed");
                    }
                },
                error -> {
                    if (!emitter.isDisposed()) {
                        // Failure reaches downloadSvga's error handler with a fixed message, which
                        // becomes the posted result's error text.
                        emitter.onError(new Throwable("下载失败，请检查网络配置..."));
                        MLog.error("PlayCoreImpl", "downLoadSVGA onErrorResponse error: %s %s",
                                error.toString(),
                                error.responseData == null ? "null error.responseData" : error.responseData.toString());
                    } else {
                        MLog.error("PlayCoreImpl", "downLoadSVGA onErrorResponse error: %s, emitter is disposed", error,
                                new Object[0]);
                    }
                }, (progress) -> {
        }, false);
        RequestManager.instance().submitRequest(downRequest);
    }

    private void downloadCover(PlayStyleInfo info, ObservableEmitter<PlayStyleInfo> emitter) {
        String fileName = info.cover;
        int position = info.cover.lastIndexOf(File.separatorChar);
        if (position != -1) {
            fileName = info.cover.substring(position + 1);
        }
        String dir = Environment.getExternalStorageDirectory() + "/soda/entryimages";
        File imageDir = new File(dir);
        if (!imageDir.isDirectory() || !imageDir.exists()) {
            imageDir.mkdir();
        }
        String localUri = dir + "/" + fileName;
        // As with SVGA files, an existing cover is reused. Unlike SVGA files, the cover folder is
        // not wiped here, since downloadCovers already did so when needed.
        if (FileUtils2.exists(localUri)) {
            if (!emitter.isDisposed()) {
                info.coverPath = localUri;
                emitter.onNext(info);
                emitter.onComplete();
            } else {
                MLog.error("PlayCoreImpl", "downLoadImage emitter is disposed");
            }
            return;
        }

        MLog.info("PlayCoreImpl", "downLoadImage");
        DownloadRequest downRequest = new DownloadRequest<>(info.cover, localUri,
                response -> {
                    if (!emitter.isDisposed()) {
                        info.coverPath = localUri;
                        emitter.onNext(info);
                        emitter.onComplete();
                    } else {
                        MLog.error("PlayCoreImpl", "downLoadImage onResponse: emitter is disposed");
                    }
                },
                error -> {
                    if (!emitter.isDisposed()) {
                        // Emits the style without coverPath rather than an error, so the
                        // subscriber skips it without taking the error path.
                        emitter.onNext(info);
                        emitter.onComplete();
                        MLog.error("PlayCoreImpl", "downLoadImage onErrorResponse error: %s %s", error.toString(),
                                error.responseData == null ? "null error.responseData" : error.responseData.toString());
                    } else {
                        MLog.error("PlayCoreImpl", "downLoadImage onErrorResponse error: %s, emitter is disposed", error,
                                new Object[0]);
                    }
                }, (progress) -> {
        }, false);
        RequestManager.instance().submitRequest(downRequest);
    }


    private void postEntry(PlayEntryData entry) {
        EventBus.getDefault().post(entry);
    }
}

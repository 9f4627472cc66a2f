/*
 * Fetches the expression catalogue from a versioned URL, turns its JSON into type entries and
 * per-type expression lists, and keeps each expression's files under the expression cache
 * directory. requestExpressionList fills typeInfos once and hands each type's list to a background
 * task, which marks entries already unpacked and stores them in expressionsByType. A download
 * writes a temporary zip named after the expression id, and decompressExpression unpacks it into
 * cacheDir/imgId/md5. Results travel as events on PluginBus; the selected expression also gets its
 * config and audio paths collected into an ExpressionExtInfo.
 */
package com.duowan.minivideo.main.expression;

import android.os.Handler;
import android.os.Looper;

import com.duowan.basesdk.PluginBus;
import com.duowan.baseapi.common.ProtocolComponent;
import com.duowan.minivideo.utils.StoragePaths;
import com.duowan.minivideo.uri.UriProvider;
import com.duowan.minivideo.main.camera.record.game.data.GameBean;
import com.duowan.minivideo.main.events.ExpressionFlagEventArgs;
import com.duowan.minivideo.main.events.ExpressionListEventArgs;
import com.duowan.minivideo.main.events.ExpressionTypeListEventArgs;
import com.duowan.minivideo.main.events.ExpressionListErrorEventArgs;
import com.duowan.minivideo.utils.ShortVideoFileUtils;
import com.yy.android.sniper.annotation.sneak.DartsRegister;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.http.ResponseErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.SafeDispatchHandler;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@DartsRegister(dependent = ExpressionManager.class)
public class ExpressionManagerImpl extends ProtocolComponent implements ExpressionManager {

    /**
     * Resolved once when the class loads; every expression is unpacked to cacheDir/imgId/md5
     * beneath it.
     */
    private static final String cacheDir = StoragePaths.getExpressionDir();
    private static final String TAG = "ExpressionCoreImpl";

    protected final Handler mainHandler = new SafeDispatchHandler(Looper.getMainLooper());

    /**
     * requestExpressionList skips parsing while this is non-empty, and only clears it on failure
     * when typeId is "0".
     */
    private ArrayList<ExpressionTypeInfo> typeInfos = new ArrayList<ExpressionTypeInfo>();
    /**
     * Compared by reference in handleExistingDownload and decompressExpression, so only the exact
     * instance passed to setCurrentExpression counts as selected.
     */
    private ExpressionInfo selectedExpression;
    private int sourceType = 0;
    private String sourceId;
    /**
     * Keyed by type id; written from the executor task in prepareExpressions and read by
     * getExpressions.
     */
    private Map<String, ArrayList<ExpressionInfo>> expressionsByType = new HashMap<>();

    private boolean loading = false;
    private boolean paused = false;
    private boolean waiting = false;
    private boolean visible = false;
    private boolean failed = false;
    private boolean finished = false;
    private String selectedTabId = null;

    /**
     * One temp zip per imgId whatever the md5, e.g. imgId "12" downloads to cacheDir/tempzip_12.
     */
    public static final String tempZipPrefix = cacheDir + File.separator + "tempzip_";


    @Override
    public ArrayList<ExpressionTypeInfo> getTypeInfos() {
        // Hands out the internal list itself, so callers see later additions and the clear on
        // failure.
        return typeInfos;
    }

    /**
     * Submits one request for the whole catalogue; typeId does not enter the URL and only decides
     * whether typeInfos is cleared when parsing or the request fails.
     */
    @Override
    public void requestExpressionList(final String typeId) {


        ResponseListener<String> listener = new ResponseListener<String>() {

            @Override
            public void onResponse(String response) {
                MLog.info(TAG, "[requestExpressionList] onResponse response = " + response);
                // An empty body is not treated as an error: the current, possibly empty, typeInfos
                // is posted again.
                if (response == null || response.length() == 0) {
                    PluginBus.INSTANCE.get().post(new ExpressionTypeListEventArgs(typeInfos));
                    return;
                }
                try {
                    JSONObject object = new JSONObject(response);

                    // getInt throws when "code" is missing, which lands in the catch below and
                    // posts an error event.
                    int resultCode = object.getInt("code");

                    // Any non-zero code is dropped without posting an event.
                    if (resultCode == 0) {
                        // A catalogue parsed by an earlier response is neither duplicated nor
                        // refreshed by a later success.
                        if (typeInfos.size() != 0) {
                            return;
                        }
                        // optJSONArray gives null when "data" is absent; the length() call then
                        // throws into the catch, producing an error event.
                        JSONArray emotionsTypes = object.optJSONArray("data");
                        for (int i = 0; i < emotionsTypes.length(); i++) {
                            JSONObject emotions = (JSONObject) emotionsTypes.get(i);
                            ExpressionTypeInfo typeInfo = new ExpressionTypeInfo();
                            // getString throws on any missing key and aborts the whole parse;
                            // types added before that point stay in typeInfos unless typeId is
                            // "0".
                            typeInfo.id = emotions.getString("id");
                            typeInfo.name = emotions.getString("name");
                            typeInfo.imgUrlUnSelected = emotions.getString("thumb");
                            typeInfo.imgUrlSelected = emotions.getString("selectedThumb");
                            typeInfos.add(typeInfo);

                            JSONArray emotionsInfo = emotions.optJSONArray("emoticons");

                            ArrayList<ExpressionInfo> expressionInfos = new ArrayList<>();
                            for (int j = 0; j < emotionsInfo.length(); j++) {
                                JSONObject emotion = (JSONObject) emotionsInfo.get(j);
                                ExpressionInfo info = new ExpressionInfo();
                                info.mTitle = emotion.getString("name");
                                info.mImgId = emotion.getString("id");
                                info.mThumbnailUrl = emotion.getString("thumb");
                                info.mUrl = emotion.getString("url");
                                info.md5 = emotion.getString("md5");
                                info.mTip = emotion.getString("tip");
                                info.operationType = emotion.getString("operationType");
                                info.mType = typeInfo.id;
                                info.mResourceType = emotion.getString("resourceType");
                                info.mTopicName = emotion.getString("topicName");

                                // An entry is kept only when GameBean.isDeviceSupport accepts its
                                // expandJsonObj and both its unpack and zip paths resolve inside
                                // cacheDir; its type stays listed even if every entry is dropped.
                                if (GameBean.isDeviceSupport(info.expandJsonObj)
                                        && isExpressionPathInCacheDir(info.mImgId, info.md5)) {
                                    expressionInfos.add(info);
                                }
                            }
                            // Posted once per parsed type, each time with the same typeInfos list,
                            // which has grown by one since the previous event.
                            PluginBus.INSTANCE.get().post(new ExpressionTypeListEventArgs(typeInfos));
                            // Checking the cache touches the disk, so it runs on the executor, and
                            // this type's list event arrives after its type event.
                            prepareExpressions(expressionInfos, typeInfo.id);
                        }
                    }

                } catch (Throwable e) { // catch Error and Exception
                    // Throwable also catches Errors, so any failure in parsing ends in the error
                    // event rather than propagating.
                    if (typeId.equals("0")) {
                        typeInfos.clear();
                    }
                    PluginBus.INSTANCE.get().post(new ExpressionListErrorEventArgs());
                    MLog.error(TAG, "[requestExpressionList] onResponse error! " + e);
                }
            }

        };
        ResponseErrorListener errorListener = new ResponseErrorListener() {

            @Override
            public void onErrorResponse(RequestError error) {
                if (typeId.equals("0")) {
                    typeInfos.clear();
                }
                PluginBus.INSTANCE.get().post(new ExpressionListErrorEventArgs());
                MLog.info(TAG, "[requestExpressionList] onErrorResponse error = "
                        + error + " mTypeInfos " + typeInfos.size());
            }
        };

        // The app's version name, without its snapshot suffix, is formatted into expressionUrl.
        String versionUrl = String.format(UriProvider.expressionUrl, VersionUtil
                .getLocalVer(getContext()).getVersionNameWithoutSnapshot());
        MLog.info(TAG, "[requestExpressionList] typeId = " + typeId);
        RequestManager.instance().submitStringQueryRequest(versionUrl, null, listener, errorListener);
    }


    /**
     * Runs on YYTaskExecutor: creates cacheDir if needed, marks each entry whose unpacked
     * directory already has content as downloaded, then stores the list under its type and posts
     * it. An exception is only logged, so that type then gets no list event and getExpressions
     * keeps returning null for it.
     */
    private void prepareExpressions(final ArrayList<ExpressionInfo> list, final String mType) {
        YYTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ShortVideoFileUtils.checkCreateDir(cacheDir);

                    for (int i = 0; i < list.size(); i++) {
                        ExpressionInfo info = list.get(i);
                        if (checkStickerCache(info.mImgId, info.md5, false)) {
                            // already downloaded and unpacked
                            info.downloadState = ExpressionInfo.STICKER_STATE_DOWNLOADED;
                        }
                        list.set(i, info);
                    }

                    expressionsByType.put(String.valueOf(mType), list);
                    PluginBus.INSTANCE.get().post(new ExpressionListEventArgs(list, mType));
                } catch (Exception e) {
                    MLog.error(TAG, e);
                }
            }
        });
    }

    /**
     * 判断素材文件是否存在，是则返回true，否则返回false.
     */
    private boolean checkStickerCache(String imgId, String md5, boolean create) {
        // True only when cacheDir/imgId is a directory holding a child named md5 and that child is
        // not empty, e.g. an empty cacheDir/12/abc counts as absent. With create set, a missing
        // imgId directory is made, but the result is still false.
        boolean retValue = false;
        MLog.debug(TAG, "[tidyStickerCacheDir] imgId=" + imgId + ", md5=" + md5);
        File parent = new File(cacheDir + File.separator + imgId);
        if (ShortVideoFileUtils.isDirExist(parent)) {
            if (ShortVideoFileUtils.hasDirectChildWithName(parent, md5)
                    && !ShortVideoFileUtils.isDirEmpty(cacheDir + File.separator + imgId + File.separator + md5)) {
                retValue = true;
            }
        } else if (create) {
            ShortVideoFileUtils.checkCreateDir(cacheDir + File.separator + imgId);
        }
        return retValue;
    }


    /**
     * Resolves canonical paths, so ".." segments and symbolic links are followed, then requires
     * both the unpack target and the temp zip to start with cacheDir plus a separator; e.g. imgId
     * "../x" resolves outside and gives false. An IOException during resolution also gives false.
     */
    private static boolean isExpressionPathInCacheDir(String imgId, String md5) {
        try {
            // The trailing separator keeps a sibling such as /a/expr2 from passing the prefix test
            // when cacheDir is /a/expr.
            String base = new File(cacheDir).getCanonicalPath() + File.separator;
            String target = new File(cacheDir + File.separator + imgId + File.separator + md5)
                    .getCanonicalPath();
            String zip = new File(tempZipPrefix + imgId).getCanonicalPath();
            return target.startsWith(base) && zip.startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public List<ExpressionInfo> getExpressions(String typeId) {
        // Null until prepareExpressions has stored that type.
        return expressionsByType.get(typeId);
    }

    /**
     * A path that resolves outside cacheDir is logged and the method returns without any listener
     * callback. A cached entry is reported through handleExistingDownload; otherwise the zip is
     * fetched and the listener receives the request's callbacks.
     */
    @Override
    public void downloadExpression(ExpressionInfo info, final ExpressionDownloadListener
            listener) {
        if (!isExpressionPathInCacheDir(info.mImgId, info.md5)) {
            MLog.error(TAG, "[downloadExpression] invalid expression path, info=" + info);
            return;
        }
        // Set before the cache check, so filePath names the unpack directory even while its
        // download is still pending.
        info.filePath = cacheDir + File.separator + info.mImgId + File.separator + info.md5;
        // With create set, this also makes cacheDir/imgId when it is missing.
        boolean isSticker = checkStickerCache(info.mImgId, info.md5, true);
        if (!isSticker) {
            startDownload(info, listener);
        } else {
            handleExistingDownload(info);
        }
    }


    /**
     * The same listener is passed as progress, error and response callback; the zip lands at
     * tempZipPrefix + imgId, the file decompressExpression unpacks and deletes.
     */
    private void startDownload(ExpressionInfo info, final ExpressionDownloadListener listener) {
        String downloadFile = tempZipPrefix + info.mImgId;
        RequestManager.instance().submitDownloadRequest(info.mUrl, downloadFile, listener,
                listener, listener, false);
    }

    /**
     * Marks the entry downloaded and posts one ExpressionFlagEventArgs. Only when info is the
     * selected instance is the flag true and extInfo filled by parseExpressionFiles; otherwise an
     * empty extInfo with a null expressionInfo goes out with false.
     */
    private void handleExistingDownload(ExpressionInfo info) {
        boolean isCurrent = false;
        info.downloadState = ExpressionInfo.STICKER_STATE_DOWNLOADED;
        ExpressionExtInfo extInfo = new ExpressionExtInfo();
        if (selectedExpression == info) {
            isCurrent = true;
            parseExpressionFiles(info, info.filePath, extInfo);
        }
        MLog.info(TAG, "[downloadStickerFileExist] exist the same expression !");
        PluginBus.INSTANCE.get().post(new ExpressionFlagEventArgs(isCurrent, extInfo));
    }

    /**
     * Same flow as downloadExpression, but when the files are already unpacked the listener also
     * gets onResult right after the flag event; a rejected path still returns with no callback.
     */
    @Override
    public void ensureExpressionDownloaded(ExpressionInfo info, final ExpressionDownloadListener
            listener) {
        if (!isExpressionPathInCacheDir(info.mImgId, info.md5)) {
            MLog.error(TAG, "[ensureExpressionDownloaded] invalid expression path, info=" + info);
            return;
        }
        info.filePath = cacheDir + File.separator + info.mImgId + File.separator + info.md5;
        boolean isSticker = checkStickerCache(info.mImgId, info.md5, true);
        if (!isSticker) {
            startDownload(info, listener);
        } else {
            handleExistingDownload(info);
            if (listener != null) {
                listener.onResult(info);
            }
        }
    }

    /**
     * Unzips the temp archive on the executor into cacheDir/imgId/md5, deletes it, and posts one
     * ExpressionFlagEventArgs. The flag is false both for an expression that is not selected,
     * where extInfo carries only the info, and for a failure, which also resets downloadState to
     * undownloaded.
     */
    @Override
    public void decompressExpression(final ExpressionInfo info) {
        MLog.info(TAG, "[decompressAndUseFaceStickerFile] ExpressionInfo=" + info);
        YYTaskExecutor.execute(new Runnable() {
            // Per-task state read after the try, so an exception still posts whatever extInfo had
            // collected.
            boolean success = true;
            ExpressionExtInfo extInfo = new ExpressionExtInfo();

            @Override
            public void run() {
                try {
                    final String unzipTargetPath = cacheDir + File.separator + info.mImgId + File
                            .separator + info.md5;
                    if (!isExpressionPathInCacheDir(info.mImgId, info.md5)) {
                        throw new IOException("invalid expression path: " + unzipTargetPath);
                    }

                    File zipFile = new File(tempZipPrefix + info.mImgId);
                    // A missing zip is not an error: the entry is still marked downloaded and
                    // parsed from whatever is already in the target directory.
                    if (zipFile.exists()) {
                        FileUtil.unzip(zipFile, unzipTargetPath, "");
                        zipFile.delete();
                    }
                    info.downloadState = ExpressionInfo.STICKER_STATE_DOWNLOADED;
                    // Reference check at unpack time; if the selection changed meanwhile, the
                    // result is reported as not in use.
                    if (selectedExpression != info) {
                        MLog.info(TAG, "[decompressAndUseFaceStickerFile] sticker decompress "
                                + "success" + ", not used, info=" + info);
                        extInfo.expressionInfo = info;
                        PluginBus.INSTANCE.get().post(new ExpressionFlagEventArgs(false, extInfo));
                        return;
                    }
                    parseExpressionFiles(info, unzipTargetPath, extInfo);
                } catch (Exception e) {
                    MLog.error(TAG, e);
                    info.downloadState = ExpressionInfo.STICKER_STATE_UNDOWNLOAD;
                    success = false;
                }
                MLog.info(TAG, "[decompressAndUseFaceStickerFile] sticker decompress success, is " +
                        "using, info=" + info);
                PluginBus.INSTANCE.get().post(new ExpressionFlagEventArgs(success, extInfo));
            }
        });
    }

    /**
     * Scans the unpacked directory in listFiles order, which File does not guarantee, matching
     * suffixes on the lowercased absolute path so case is ignored. Nothing is scanned unless
     * com.zalsaza.common.c.a returns true for the directory, and only files for which it returns
     * true are examined.
     */
    private void parseExpressionFiles(ExpressionInfo expressionInfo, String unzipTargetPath,
                                      ExpressionExtInfo extInfo) {
        extInfo.expressionInfo = expressionInfo;
        File extractedDir = new File(unzipTargetPath);
        if (com.zalsaza.common.c.a(extractedDir)) {
            for (File file : extractedDir.listFiles()) {
                if (com.zalsaza.common.c.a(file)) {
                    String lowCaseStr = file.getAbsolutePath().toLowerCase();
                    // A .conf sets filePath to its directory; with an empty operationType or "3"
                    // the scan stops there, so audio files later in the listing are not recorded.
                    if (lowCaseStr.endsWith(".conf")) {
                        extInfo.filePath = file.getParent();
                        // 新增非游戏道具，直接使用
                        if (StringUtils.isEmpty(expressionInfo.operationType) || expressionInfo
                                .operationType.equals("3")) {
                            return;
                        }
                    }
                    // An .ofgame overrides a .conf and ends the scan; e.g. listing [a.conf,
                    // b.ofgame, bgmusic.mp3] with operationType "1" leaves filePath at b.ofgame
                    // and voicePath null.
                    if (lowCaseStr.endsWith(".ofgame")) {
                        extInfo.filePath = file.getAbsolutePath();
                        break;
                    }

                    // A suffix match, so xbgmusic.mp3 also counts, and a later match overwrites an
                    // earlier one.
                    if (lowCaseStr.endsWith("bgmusic.mp3")) {
                        extInfo.voicePath = file.getAbsolutePath();
                    }

                    if (lowCaseStr.endsWith("effectconfig.txt")) {
                        extInfo.changeVoicePath = file.getAbsolutePath();
                    }

                    if (lowCaseStr.endsWith("example.mp3")) {
                        extInfo.changeVoiceExPath = file.getAbsolutePath();
                    }
                }
            }
        }
    }


    @Override
    public void reset() {
        setSource(0, "-1");
        setLoading(false);
        setWaiting(false);
        setFinished(false);
        setPaused(false);
        setCurrentExpression((ExpressionInfo) null);
    }

    @Override
    public ExpressionInfo getCurrentExpression() {
        return selectedExpression;
    }

    @Override
    public void setCurrentExpression(ExpressionInfo info) {
        selectedExpression = info;
    }

    @Override
    public void setSource(int type, String id) {
        sourceType = type;
        sourceId = id;
    }

    @Override
    public int getSourceType() {
        return sourceType;
    }

    @Override
    public String getSourceId() {
        return sourceId;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public boolean isWaiting() {
        return waiting;
    }

    @Override
    public void setWaiting(boolean waiting) {
        this.waiting = waiting;
    }

    @Override
    public boolean isFailed() {
        return failed;
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    @Override
    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    @Override
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    @Override
    public boolean isPaused() {
        return this.paused;
    }

    @Override
    public String getSelectedTabId() {
        return selectedTabId;
    }

    @Override
    public void setSelectedTabId(String selectedTabId) {
        this.selectedTabId = selectedTabId;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

}

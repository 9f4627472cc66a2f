/*
 * Collects the ids of topic videos that were shown or clicked and reports them, either as
 * bracketed id lists attached to each topic page query or as a separate statistics post. Two kinds
 * of sets share this state: pending sets hold ids not yet reported, and sent sets remember every
 * id accepted since the last full reset so repeats are dropped. Both the page query and
 * sendExposeStatistics drain the pending sets after issuing their request. The cover path parses
 * the server reply into a TopicCoverInfo, picks one expression and one music at random, starts
 * their downloads and posts cover events on the plugin bus. Music updates come back through
 * HotTopicEventBinder into refreshMusicDownloadState.
 */
package com.duowan.minivideo.main.videotopic.hottopic;

import com.duowan.basesdk.PluginBus;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.baseapi.common.ProtocolComponent;
import com.duowan.baseapi.shenqu.ShenquService;
import com.duowan.minivideo.main.events.MusicItemChangedEventArgs;
import com.duowan.minivideo.main.events.TopicCoverExpLoadEventArgs;
import com.duowan.minivideo.main.expression.ExpressionDownloadListener;
import com.duowan.minivideo.main.expression.ExpressionInfo;
import com.duowan.minivideo.main.expression.ExpressionManager;
import com.duowan.minivideo.main.music.core.IMusicCore;
import com.duowan.minivideo.main.music.core.IMusicStoreClient;
import com.duowan.minivideo.main.music.ui.MusicStoreInfoData;
import com.duowan.minivideo.main.videotopic.request.HotTopicVideoStatisticRequest;
import com.duowan.minivideo.main.videotopic.request.HotTopicVideosRequest;
import com.duowan.minivideo.main.videotopic.request2.TopicPostRequest;
import com.duowan.minivideo.main.videotopic.request2.TopicResponseCallback;
import com.duowan.minivideo.shenqu.ShenquPublishService;
import com.duowan.minivideo.uri.UriProvider;
import com.duowan.minivideo.utils.CommonParamUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.annotation.sneak.DartsRegister;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.android.sniper.api.event.EventCompat;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.http.ProgressInfo;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.http.RequestParam;
import com.yy.mobile.http.ResponseErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.log.MLog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

@DartsRegister(dependent = HotTopicCore.class)
public class HotTopicCoreImpl extends ProtocolComponent implements HotTopicCore, EventCompat {
    private static final String TAG = "HotTopicCoreImpl";
    /**
     * Clicks accepted since the last clear and not yet attached to a request or posted; insertion
     * order decides the order of the joined list.
     */
    private Set<Long> clickResIds = new LinkedHashSet<>();
    /**
     * Exposures waiting to be reported, filled the same way as clickResIds.
     */
    private Set<Long> exposeResIds = new LinkedHashSet<>();
    /**
     * Every click id accepted since the last full clear; clickVideo checks it first, so an id
     * reaches clickResIds at most once until page 1 is requested or statistics are sent.
     */
    private Set<Long> sentClickResIds = new LinkedHashSet<>();
    /**
     * Exposure counterpart of sentClickResIds, checked by exposeVideo.
     */
    private Set<Long> sentExposeResIds = new LinkedHashSet<>();
    private EventBinder eventBinder;
    /**
     * Cover data from the latest reply with code 0; the download callbacks and
     * refreshMusicDownloadState read this field when they run.
     */
    private TopicCoverInfo mTopicCoverInfo;

    @Override
    public void onEventBind() {
        // The binder is created once and reused across bind and unbind cycles.
        if (eventBinder == null) {
            eventBinder = new HotTopicEventBinder();
        }
        eventBinder.bindEvent(this);
    }

    @Override
    public void onEventUnBind() {
        if (eventBinder != null) {
            eventBinder.unBindEvent();
        }
    }


    public HotTopicCoreImpl() {
        ServiceLocator.register(this);
    }

    @Override
    public void requestHotTopicVideos(HotTopicVideosRequest data) {
        MLog.info(TAG, "requestHotTopicVideos, data: %s", data);
        // Callers may pass no extendInfo; in a supplied map the two id lists overwrite any
        // existing exposeResidList and clickResidList keys.
        if (data.extendInfo == null) {
            data.extendInfo = new HashMap<>();
        }
        // Both lists go as text built by joinIds, e.g. "[12,34]", and "[]" when nothing is
        // pending.
        data.extendInfo.put("exposeResidList", getExposes());
        data.extendInfo.put("clickResidList", getClicks());
        // The service found for ShenquService is cast to ShenquPublishService to reach
        // queryTopicList; any other implementation would throw ClassCastException.
        ShenquPublishService service = (ShenquPublishService) ServiceLocator.getService(ShenquService.class);
        service.queryTopicList(data.topicName, data.pageNum, data.pageSize, data.topicType, data.extendInfo);
        // Clearing must come after the query call, or the request would carry empty lists. Page 1
        // also resets the dedup history, so ids seen before a refresh can be reported again. Later
        // pages keep it, so ids stay unique across pages.
        boolean isFirst = data.pageNum == 1;
        if (isFirst) {
            clearAllStatData();
        } else {
            clearPerRequestStatData();
        }
    }

    @Override
    public void exposeVideo(long resId) {
        // Set.add returns false for an id already reported since the last full clear, so a video
        // shown again is queued only once.
        if (sentExposeResIds.add(resId)) {
            // The level check skips building the debug message when debug logging is off.
            if(!MLog.isLogLevelAboveDebug()) {
                MLog.debug(TAG, "exposeVideo, resId: %d", resId);
            }
            exposeResIds.add(resId);
        } else {
            if(!MLog.isLogLevelAboveDebug()) {
                MLog.debug(TAG, "exposeVideo, resId already sent, skip: %d", resId);
            }
        }
    }

    @Override
    public void clickVideo(long resId) {
        // Same dedup rule as exposeVideo, but logged at info level without a level check.
        if (sentClickResIds.add(resId)) {
            MLog.info(TAG, "clickVideo, resId: %d", resId);
            clickResIds.add(resId);
        } else {
            MLog.info(TAG, "clickVideo, resId already sent, skip: %d", resId);
        }
    }

    @Override
    public void sendExposeStatistics(long topicId) {
        MLog.info(TAG, "sendExposeStatistics, clicks: %s, expose: %s", clickResIds, exposeResIds);
        // With nothing pending, no request is sent and nothing is cleared, so the sent history
        // survives.
        if (FP.empty(clickResIds) && FP.empty(exposeResIds)) {
            return;
        }
        HotTopicVideoStatisticRequest request = new HotTopicVideoStatisticRequest();
        request.topicId = topicId;
        // Copied into new lists in the sets' insertion order.
        request.exposeResidList = new ArrayList<>(exposeResIds);
        request.clickResidList = new ArrayList<>(clickResIds);
        // Both callbacks only log; the outcome changes no local state.
        new TopicPostRequest(UriProvider.topicExposureUrl, request, new TopicResponseCallback<Object>(Object.class) {
            @Override
            public void onSuccess(Object data) {
                MLog.info(TAG, "sendExposeStatistics,onSuccess result %s", data);
            }

            @Override
            public void onError(int code, RequestError error) {
                MLog.info(TAG, "sendExposeStatistics, onError code %d error%s", code, error);
            }

        }).send();
        // Cleared right after send without waiting for the result; the sent history is reset too,
        // so an id exposed again afterwards is queued anew.
        clearAllStatData();
    }

    /**
     * 清空每次请求的数据，比如每页返回之后
     */
    private void clearPerRequestStatData() {
        MLog.info(TAG, "clearPerRequestStatData, old clicks: %s, old expose: %s", clickResIds, exposeResIds);
        clickResIds = new LinkedHashSet<>();
        exposeResIds = new LinkedHashSet<>();
    }

    /**
     * 清空所有的数据，比如每次刷新请求的时候
     */
    private void clearAllStatData() {
        MLog.info(TAG, "clearAllStatData");
        clickResIds = new LinkedHashSet<>();
        exposeResIds = new LinkedHashSet<>();
        sentClickResIds = new LinkedHashSet<>();
        sentExposeResIds = new LinkedHashSet<>();
    }

    private String getClicks() {
        String clicks = joinIds(clickResIds);
        MLog.info(TAG, "getClicks: %s", clicks);
        return clicks;
    }

    private String getExposes() {
        String exposes = joinIds(exposeResIds);
        MLog.info(TAG, "getExposes: %s", exposes);
        return exposes;
    }

    /**
     * Builds array-like text: the counter i puts a comma after every id but the last, so {5, 9}
     * gives "[5,9]" and an empty set gives "[]".
     */
    private String joinIds(Set<Long> ids) {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        int i = 0;
        int size = FP.size(ids);
        for (long id : ids) {
            i++;
            sb.append(id);
            if (i < size) {
                sb.append(",");
            }
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * 获取话题封面相关信息
     */
    @Override
    public void getTopicCover(long topicId) {
        MLog.info(TAG, "[getTopicCover] topicId=" + topicId);
        // Query parameters: the common set plus stype 1, the app version without snapshot suffix,
        // the topic id and the device model.
        RequestParam params = CommonParamUtil.buildParams();
        params.put("stype", "1");
        params.put("version", VersionUtil.getLocalVer(BasicConfig.getInstance().getAppContext()).getVersionNameWithoutSnapshot());
        params.put("topicId", String.valueOf(topicId));
        params.put("model", CommonParamUtil.getDeviceModel());

        // Taken once and captured by the callbacks, so every expression event from this request,
        // and the music events through topicTag, carry the same tag.
        final String tag = TopicCoverExpLoadEventArgs.getTag();
        ResponseListener listener  = new ResponseListener() {
            /**
             * 根据服务器的响应结果，解析出对应的业务对象
             *
             * @param response 服务端的响应结果
             */
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(final String response) {
                // 解析数据
                MLog.debug(TAG, "[getTopicCover->onSuccess] response=" + response);
                // Any exception here is caught and only logged; for example a missing "data"
                // object leaves data null, and then no event is posted for that reply.
                try {
                    JSONObject jr = new JSONObject(response);
                    JSONObject data = jr.optJSONObject("data");
                    int code = data.optInt("code");
                    // Only code 0 replaces mTopicCoverInfo and starts downloads; other codes keep
                    // the previous cover data.
                    if (code == 0) {
                        mTopicCoverInfo = new TopicCoverInfo();
                        mTopicCoverInfo.topicId = data.optLong("topicId");
                        // 解析表情
                        JSONArray expJArr = data.optJSONArray("expressions");
                        List<ExpressionInfo> expInfoList = new ArrayList<>();
                        // A missing expressions array leaves the list empty, as the loop condition
                        // tests expJArr for null.
                        for (int index = 0; expJArr != null && index < expJArr.length(); index++) {
                            JSONObject obj = (JSONObject) expJArr.get(index);
                            ExpressionInfo expressionInfo = new ExpressionInfo();
                            // getString throws when a key is missing, so one incomplete expression
                            // aborts the rest of the parsing after mTopicCoverInfo has already
                            // been replaced by the partly filled object.
                            expressionInfo.mType = obj.getString("type");
                            expressionInfo.mTitle = obj.getString("title");
                            expressionInfo.mImgId = obj.getString("imgId");
                            expressionInfo.mThumbnailUrl = obj.getString("thumbnailUrl");
                            expressionInfo.mUrl = obj.getString("url");
                            expressionInfo.md5 = obj.getString("md5");
                            expressionInfo.operationType = obj.getString("operationType");
                            expressionInfo.mTip = obj.getString("tip");
                            expInfoList.add(expressionInfo);
                        }
                        mTopicCoverInfo.expressions = expInfoList;
                        // 解析音乐
                        Gson gson = new Gson();
                        JSONArray musicJArr = data.optJSONArray("musics");
                        // Without a non-empty musics array, musics keeps TopicCoverInfo's initial
                        // empty list.
                        if(musicJArr != null && musicJArr.length() > 0) {
                            // The TypeToken carries the generic element type, so Gson builds
                            // MusicStoreInfoData items rather than maps.
                            Type type = new TypeToken<ArrayList<MusicStoreInfoData>>() {
                            }.getType();
                            mTopicCoverInfo.musics = gson.fromJson(musicJArr.toString(), type);
                        }

                        MLog.debug(TAG, "mTopicCoverInfo = " + mTopicCoverInfo);
                        // Selection must run first, because downloadSelectedCover only works on
                        // the selected items.
                        handleSelectedCoverInfo();
                        downloadSelectedCover(tag);
                    }
                } catch (Throwable cause) {
                    MLog.info(TAG, "[getTopicCover] ");
                }
            }
        };

        ResponseErrorListener errorListener  = new ResponseErrorListener() {
            /**
             * 请求处理失败的返回
             *
             * @param error 请求的错误信息对象
             */
            @Override
            public void onErrorResponse(RequestError error) {
                MLog.error(TAG, "[getTopicCover onError] error=" + error);
            }
        };
        // Only the listener acts on the reply; a failed request just logs and leaves
        // mTopicCoverInfo unchanged.
        RequestManager.instance().submitStringQueryRequest(UriProvider.topicCoverUrl, params, listener, errorListener);
    }

    private void handleSelectedCoverInfo() {
        // 客户端随机选取
        if(mTopicCoverInfo != null && mTopicCoverInfo.expressions != null && mTopicCoverInfo.expressions.size() > 0){
            int max = mTopicCoverInfo.expressions.size();
            // Math.random() is in [0,1), so with 3 expressions idx is 0, 1 or 2 with equal chance
            // and never 3.
            int idx = (int)(Math.random() * max);
            MLog.info(TAG, "[handleSelectedCoverInfo] exp max=" + max + ", idx=" + idx);
            mTopicCoverInfo.mSelectedExpInfo = mTopicCoverInfo.expressions.get(idx);
        }
        // Music is drawn independently by the same rule; an empty list leaves that selection null
        // on the new cover info.
        if(mTopicCoverInfo != null && mTopicCoverInfo.musics != null && mTopicCoverInfo.musics.size() > 0){
            int max = mTopicCoverInfo.musics.size();
            int idx = (int)(Math.random() * max);
            MLog.info(TAG, "[handleSelectedCoverInfo] music max=" + max + ", idx=" + idx);
            mTopicCoverInfo.mSelectedMusicInfo = mTopicCoverInfo.musics.get(idx);
        }
    }

    /**
     * 下载选中的封面资源（表情、音乐）
     */
    private void downloadSelectedCover(final String tag) {
        // 下载表情
        if(mTopicCoverInfo != null) {
            if(mTopicCoverInfo.mSelectedExpInfo != null) {
                // Set before the download call, so mTopicCoverInfo shows the expression as
                // downloading until a callback changes it.
                mTopicCoverInfo.mSelectedExpInfo.downloadState = ExpressionInfo.STICKER_STATE_DOWNLOADING;
                MLog.info(TAG, "start download expressioninfo.");
                ExpressionManager expressionManager = ServiceLocator.getService(ExpressionManager.class);
                expressionManager.ensureExpressionDownloaded(mTopicCoverInfo.mSelectedExpInfo, new ExpressionDownloadListener() {
                    @Override
                    public void onProgress(ProgressInfo progressInfo) {
                        // Progress as a percentage, truncated: 512 of 2048 gives 25.
                        int downloadProgress = (int) (progressInfo.getProgress()*100.0f/progressInfo.getTotal());
                        // The field is read when the callback runs, not captured, so after a newer
                        // cover reply the update lands on the newer selected expression.
                        if(mTopicCoverInfo != null && mTopicCoverInfo.mSelectedExpInfo != null) {
                            mTopicCoverInfo.mSelectedExpInfo.downloadProgress = downloadProgress;
                            mTopicCoverInfo.mSelectedExpInfo.downloadState = ExpressionInfo.STICKER_STATE_DOWNLOADING;
                        }
                        // Every progress step posts an event tagged with this request's tag, from
                        // "exp", carrying the whole cover info.
                        TopicCoverExpLoadEventArgs expLoadEventArgs = new TopicCoverExpLoadEventArgs(tag);
                        expLoadEventArgs.from = "exp";
                        expLoadEventArgs.topicCoverInfo = mTopicCoverInfo;
                        PluginBus.INSTANCE.get().post(expLoadEventArgs);
                    }

                    @Override
                    public void onErrorResponse(RequestError volleyError) {
                        MLog.info(TAG, "[downloadTopicCoverRes] onErrorResponse error = " + volleyError);
                        if(mTopicCoverInfo != null && mTopicCoverInfo.mSelectedExpInfo != null) {
                            // A failed download also ends at progress 100; the error state tells
                            // it apart from success.
                            mTopicCoverInfo.mSelectedExpInfo.downloadProgress = 100;
                            mTopicCoverInfo.mSelectedExpInfo.downloadState = ExpressionInfo.STICKER_STATE_DOWNLOAD_ERROR;
                        }
                        TopicCoverExpLoadEventArgs expLoadEventArgs = new TopicCoverExpLoadEventArgs(tag);
                        expLoadEventArgs.from = "exp";
                        expLoadEventArgs.topicCoverInfo = mTopicCoverInfo;
                        PluginBus.INSTANCE.get().post(expLoadEventArgs);
                    }

                    @Override
                    public void onResponse(Object o) {
                        // Only moves the state to processing; no event is posted from here.
                        MLog.debug(TAG, "[downloadTopicCoverRes] onResponse");
                        if(mTopicCoverInfo != null && mTopicCoverInfo.mSelectedExpInfo != null) {
                            mTopicCoverInfo.mSelectedExpInfo.downloadState = ExpressionInfo.STICKER_STATE_PROCESSING;
                        }

                    }

                    @Override
                    public void onResult(Object state) {
                        if(mTopicCoverInfo != null && mTopicCoverInfo.mSelectedExpInfo != null) {
                            // Success sets progress 100 and the downloaded state before posting
                            // the final expression event.
                            mTopicCoverInfo.mSelectedExpInfo.downloadProgress = 100;
                            mTopicCoverInfo.mSelectedExpInfo.downloadState = ExpressionInfo.STICKER_STATE_DOWNLOADED;
                        }
                        MLog.info(TAG, "[downloadTopicCoverRes] onStateCallback expression info is already downloaded");
                        TopicCoverExpLoadEventArgs expLoadEventArgs = new TopicCoverExpLoadEventArgs(tag);
                        expLoadEventArgs.from = "exp";
                        expLoadEventArgs.topicCoverInfo = mTopicCoverInfo;
                        PluginBus.INSTANCE.get().post(expLoadEventArgs);
                    }
                });
            }
            // 下载音乐
            if(mTopicCoverInfo.mSelectedMusicInfo != null) {
                // Music progress comes back later through refreshMusicDownloadState, which takes
                // the event tag from this field.
                mTopicCoverInfo.mSelectedMusicInfo.topicTag = tag;
                // An already downloaded music starts nothing, and no event is posted for it here.
                if(!ServiceLocator.getService(IMusicCore.class).isMusicDownloaded(mTopicCoverInfo.mSelectedMusicInfo)) {
                    MLog.info(TAG, "start download music.");
                    ServiceLocator.getService(IMusicCore.class).startDownloadMusic(mTopicCoverInfo.mSelectedMusicInfo, false);
                } else {
                    MLog.info(TAG, "music exits.");
                }
            }
        }
    }

    /**
     * Called through HotTopicEventBinder for MusicItemChangedEventArgs on the "plugin_entshenqu"
     * bus.
     */
    @BusEvent(busName = "plugin_entshenqu", busType = 1, sync = true)
    public void refreshMusicDownloadState(MusicItemChangedEventArgs data) {
        MusicStoreInfoData musicInfo =  data.getMusicItem();
        // Identity check: only the very object held as mSelectedMusicInfo matches; an equal but
        // separate object is ignored.
        if(mTopicCoverInfo != null && mTopicCoverInfo.mSelectedMusicInfo != null && mTopicCoverInfo.mSelectedMusicInfo == musicInfo) {
            // Finished and failed downloads both report progress 100; other states keep their
            // progress but still post an event.
            if(musicInfo .state == IMusicStoreClient.DownLoadState.FINISH
                    || musicInfo.state == IMusicStoreClient.DownLoadState.ERROR) {
                MLog.info(TAG, "[refreshMusicDownloadState] mTopicCoverInfo  state = " + musicInfo.state);
                musicInfo.musicProgress = 100;
            }
            TopicCoverExpLoadEventArgs expLoadEventArgs = new TopicCoverExpLoadEventArgs(musicInfo.topicTag);
            expLoadEventArgs.from = "music";
            expLoadEventArgs.topicCoverInfo = mTopicCoverInfo;
            PluginBus.INSTANCE.get().post(expLoadEventArgs);
        }
    }

}

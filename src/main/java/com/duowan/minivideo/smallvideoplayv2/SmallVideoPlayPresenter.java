/*
 * Loads the data a small-video play screen needs and hands it to a SmallVideoPlayView2.
 * queryVideoDetailInfo fetches one video record by resId through ProtocolRequester, retrying
 * timeouts, and tells the view whether it loaded, failed or was deleted; queryVideoCreateScript
 * fetches a JSON list of Inspiration items. Both requests run on the io scheduler, deliver on the
 * main thread, and are gathered in a CompositeDisposable that onEventUnBind clears.
 * currentPlayInfo holds the most recently queried video, and replies for any other resId are
 * ignored.
 */
package com.duowan.minivideo.smallvideoplayv2;

import com.duowan.basesdk.account.AccountUtils;
import com.duowan.basesdk.mvp.presenter.Presenter;
import com.duowan.minivideo.events.ShenquInfoErrorEvent;
import com.duowan.minivideo.main.camera.statistic.Inspiration;
import com.duowan.minivideo.protocol.ProtocolRequester;
import com.duowan.minivideo.smallvideoplayv2.entity.SmallVideoPlayInfo;
import com.duowan.minivideo.smallvideov2.model.ShenquDetailResult;
import com.duowan.minivideo.json.JsonUtils;
import com.duowan.yyprotocol.MobileSvcType;
import com.google.gson.reflect.TypeToken;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.android.sniper.api.event.EventCompat;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;
import com.yy.sv.videoinfo.bean.proto.nano.Videoinfo;
import com.garvato.core.ent.EntTimeoutError;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SmallVideoPlayPresenter extends Presenter<SmallVideoPlayView2> implements EventCompat {

    private static final String TAG = "SmallVideoPlayPresenter";
    private static SmallVideoPlayPresenter instance = null;
    /**
     * Video most recently passed to queryVideoDetailInfo; a reply is applied only when its resid
     * matches this object's resId, and the fetched data is written into it in place.
     */
    private SmallVideoPlayInfo currentPlayInfo;
    /**
     * Copied onto each successfully loaded play info by applyPlayFrom, so setPlayFrom must run
     * before the detail reply arrives to take effect.
     */
    private int playFrom;
    private io.reactivex.disposables.CompositeDisposable compositeDisposable;

    /**
     * Created on first use; clear() in onEventUnBind disposes everything added so far and leaves
     * the container usable for later requests.
     */
    public void addDisposable(Disposable disposable) {
        if (compositeDisposable == null) {
            compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    public void queryVideoCreateScript(final long videoId) {
        Videoinfo.PGetVideoCreateScriptReq req = new Videoinfo.PGetVideoCreateScriptReq();
        req.resid = videoId;
        addDisposable(new ProtocolRequester(MobileSvcType.INSTANCE).request(Videoinfo.PGetVideoCreateScriptResp.class, req)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    // A non-zero code is only logged; the view is not told about the failure.
                    if (resp.code != 0) {
                        MLog.error(TAG, "queryVideoCreateScript failed, info: %s", resp.message);
                    } else {
                        MLog.info(TAG, "queryVideoCreateScript success:" + resp.createScripts);
                        // The anonymous TypeToken subclass keeps the generic List<Inspiration>
                        // type at runtime, so JsonUtils can build the right element type from the
                        // createScripts JSON string.
                        Type type = new TypeToken<List<Inspiration>>(){}.getType();
                        List<Inspiration> inspirations = JsonUtils.fromJson(resp.createScripts, type);
                        // The view may have detached while the request was running.
                        if (view != null) {
                            view.showInspirations(inspirations);
                        }
                    }
                },e->{
                    // Transport errors are only logged as well.
                    MLog.error(TAG, "queryVideoCreateScript failed, info: %s", e, new Object[0]);
                }));
    }

    public void queryVideoDetailInfo(SmallVideoPlayInfo playInfo) {
        // A missing play info or resId 0 sends nothing and leaves currentPlayInfo unchanged.
        if (BlankUtil.isBlank(playInfo) || playInfo.resId == 0) {
            return;
        }
        MLog.info(TAG, "queryVideoDetailInfo, audience uid:%d, resId: %d", AccountUtils.getUid(), playInfo.resId);
        // Set before the request, so a later call for another video replaces it and the earlier
        // reply is then dropped by isCurrentVideo.
        currentPlayInfo = playInfo;

        // Queries a single resid, with isOnline set.
        long resIds[] = {playInfo.resId};
        Videoinfo.GetVideoinfoByResidsReq req = new Videoinfo.GetVideoinfoByResidsReq();
        req.resids = resIds;
        req.isOnline = true;
        addDisposable(new ProtocolRequester(MobileSvcType.INSTANCE).request(Videoinfo.GetVideoinfoByResidsResp.class, req)
                .retry(3, e -> {
                    MLog.error(TAG, "retryThrowable, info: " + playInfo.resId + " error=" + e);
                    return e instanceof EntTimeoutError;
                }).timeout(5000, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Videoinfo.GetVideoinfoByResidsResp>() {
                    @Override
                    public void accept(Videoinfo.GetVideoinfoByResidsResp result) throws Exception {
                        handleVideoInfos(result);
                    }

                    public void handleVideoInfos(Videoinfo.GetVideoinfoByResidsResp result) throws Exception {
                        // No record for the requested id is treated as a deleted video; this check
                        // runs before the current-video check, so it marks the playInfo this
                        // request was made for.
                        if (result.videoInfos == null || result.videoInfos.length <= 0) {
                            playInfo.isVideoDeleted = true;
                            if (view != null) {
                                view.onVideoDeleted(playInfo);
                            }
                            return;
                        }
                        MLog.info(TAG, "GetVideoinfoByResidsResp, audience uid:%d, resId: %d", AccountUtils.getUid(), playInfo.resId);
                        if (result.videoInfos.length <= 0) {
                            return;
                        }
                        // Nothing is applied once the view has detached or before any video has
                        // been queried.
                        if (!isViewAttached() || currentPlayInfo == null) {
                            return;
                        }
                        // Only the first returned record is used, and only while it is still the
                        // current video; for example, querying 100 and then 200 makes a late reply
                        // for 100 stop here.
                        if (isCurrentVideo(result.videoInfos[0].resid)) {
                            // Fills the shared play info in place, stamps playFrom and marks the
                            // detail as loaded before the view is notified.
                            currentPlayInfo.toSmallVideoPlayInfo(result.videoInfos[0]);
                            applyPlayFrom(currentPlayInfo);
                            currentPlayInfo.hasReqDetailDataSuccess = true;
                            dispatchVideoInfo(true, currentPlayInfo);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleQueryError(throwable);
                    }

                    public void handleQueryError(Throwable throwable) throws Exception {
                        MLog.error(TAG, "onQueryShenquInfo failed, info: " + playInfo.resId + " error=" + throwable);
                        // Failure is reported with currentPlayInfo, the most recent query, rather
                        // than the playInfo captured by this request.
                        dispatchVideoInfo(false, currentPlayInfo);
                    }
                }));
    }

    @BusEvent(sync = true)
    public void onShenquDetailResult(ShenquDetailResult result) {

    }

    /**
     * Called only after a successful load, so failed or deleted infos keep whatever playFrom they
     * already had.
     */
    private void applyPlayFrom(SmallVideoPlayInfo playInfo) {
        playInfo.playFrom = playFrom;
    }

    public void setPlayFrom(int playFrom) {
        this.playFrom = playFrom;
    }

    /**
     * 神曲详情数据异常处理
     */
    @BusEvent(sync = true)
    public void onShenquInfoError(ShenquInfoErrorEvent errorEvent) {
        // Only logs the error; the view is not notified.
        MLog.info(TAG, "onQueryShenquInfoError, error:" + errorEvent.getError());
    }

    private void dispatchVideoInfo(boolean isSuccess, final SmallVideoPlayInfo playInfo) {
        // With no view attached, the result is dropped silently.
        if (view == null) {
            return;
        }

        if (isSuccess) {
            view.onVideoDetailLoaded(playInfo);
        } else {
            view.onVideoDetailFailed(playInfo);
        }
    }

    private boolean isCurrentVideo(long videoId) {
        boolean isCurrentVideo = currentPlayInfo != null && videoId == currentPlayInfo.resId;
        MLog.info(TAG, "isCurrentVideo isCurrentVideo=" + isCurrentVideo + "mCurrentPlayInfo =" + currentPlayInfo.resId + " resId=" + videoId);
        return isCurrentVideo;
    }

    /*******************************EventBinder***********************************/
    private EventBinder eventBinder;

    @Override
    public void onEventBind() {
        super.onEventBind();
        // The binder is created on first bind and reused; its own flag ignores a second bind while
        // already bound.
        if (eventBinder == null) {
            eventBinder = new VideoPresenterEventBinder<>();
        }
        eventBinder.bindEvent(this);
    }

    @Override
    public void onEventUnBind() {
        // Unbinds bus events and cancels in-flight requests before the base class tears down, so
        // neither late replies nor bus events reach this presenter afterward.
        if (eventBinder != null) {
            eventBinder.unBindEvent();
        }
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
        super.onEventUnBind();
    }
}

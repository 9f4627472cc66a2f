/*
 * Keeps the signed-in user's UserInfo in a LiveData for observers. On construction it posts the
 * cached entry for the current uid, or, on a cache miss, requests the info through
 * ProtocolRequester. It also subscribes to UserIdHolder events on the EventBus, and each event
 * triggers a fresh request. Responses are handled on the main thread, and only a zero code with
 * exactly one entry is posted. Every subscription goes into one CompositeDisposable, which is
 * disposed in onCleared.
 */
package com.duowan.minivideo.main.camera.edit.viewmodel;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.MutableLiveData;

import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.account.AccountUtils;
import com.duowan.basesdk.data.DataCacheManager;
import com.duowan.baseapi.user.UserIdHolder;
import com.duowan.minivideo.protocol.ProtocolRequester;
import com.duowan.minivideo.userinfo.UserInfo;
import com.duowan.yyprotocol.MobileSvcType;
import com.yy.mobile.util.log.MLog;
import com.yy.sv.user.bean.proto.nano.User;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

public class EffectTagViewModel extends ViewModel {

    private MutableLiveData<UserInfo> userInfoLiveData;

    private CompositeDisposable  disposables;
    private ProtocolRequester userInfoRequester;

    /**
     * Fields are created before loadCachedUserInfo, since a cache miss calls requestUserInfo,
     * which needs the requester and the disposables.
     */
    public EffectTagViewModel() {
        userInfoLiveData = new MutableLiveData<>();
        disposables = new CompositeDisposable();
        userInfoRequester = new ProtocolRequester(MobileSvcType.INSTANCE);
        loadCachedUserInfo();
        subscribeUserInfoUpdates();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        MLog.info("EffectTagViewModel", "onCleared");
        // Disposing drops the event subscription and any in-flight request, so no result is posted
        // after the ViewModel is cleared.
        disposables.dispose();
    }

    public MutableLiveData<UserInfo> getUserInfoLiveData() {
        return userInfoLiveData;
    }

    private void loadCachedUserInfo() {
        MLog.info("EffectTagViewModel", "registerGetUserInfo");
        // The cache key is the uid as a string; a miss falls through to a network request.
        UserInfo userInfo = DataCacheManager.getInstance().get(String.valueOf(AccountUtils.getUid()), UserInfo.class);
        if (userInfo != null) {
            // postValue hands the value to the main thread asynchronously, so observers may see it
            // after the constructor returns.
            userInfoLiveData.postValue(userInfo);
        } else {
            requestUserInfo();
            MLog.info("EffectTagViewModel", "registerGetUserInfo null == userInfo");
        }
    }

    private void subscribeUserInfoUpdates() {
        // The event payload is not read; requestUserInfo takes the uid from AccountUtils when it
        // runs.
        disposables.add(EventBus.getInstance().toObservable(UserIdHolder.class).subscribe(new Consumer() {
            @Override
            public void accept(Object event) throws Exception {
                handleUserChanged((UserIdHolder) event);
            }

            public void handleUserChanged(UserIdHolder event) throws Exception {
                requestUserInfo();
            }
        }));
    }

    private void requestUserInfo() {
        User.GetUserInfoReq getUserInfoReq = new User.GetUserInfoReq();
        // Requests a single uid, so a successful reply is expected to hold one entry.
        getUserInfoReq.uids = new long[]{AccountUtils.getUid()};

        io.reactivex.Flowable<User.GetUserInfoResp> getUserInfoRespObservable = userInfoRequester.request(User.GetUserInfoResp.class, getUserInfoReq);
        // Results are observed on the main thread before the LiveData is updated.
        disposables.add(getUserInfoRespObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        getUserInfoResp -> {
                            MLog.debug("EffectTagViewModel", "requestUserInfo " + getUserInfoResp);

                            if (getUserInfoResp == null) {
                                MLog.error("EffectTagViewModel", "requestUserInfo fail,request error:getUserInfoResp = NULL");
                                return;
                            }

                            int code = getUserInfoResp.code;
                            if (code == 0) {
                                // With code 0 but any other list length, nothing is posted or
                                // logged.
                                if (getUserInfoResp.userInfoList.length == 1) {
                                    User.UserInfo protoUserInfo = getUserInfoResp.userInfoList[0];
                                    UserInfo userInfo = new UserInfo();
                                    userInfo.setProtoUserInfo(protoUserInfo);
                                    userInfoLiveData.postValue(userInfo);
                                }
                                return;
                            }

                            // A non-zero code is logged with the server message, and the LiveData
                            // keeps its previous value.
                            MLog.error("EffectTagViewModel", "requestUserInfo fail,request error:" + getUserInfoResp.message);
                        }, throwable -> {
                            // Request failures are logged too; the LiveData is left unchanged.
                            MLog.error("EffectTagViewModel", "requestUserInfo fail,request error:" + throwable.getMessage());
                            throwable.printStackTrace();
                        }));
    }
}

/*
 * Serves user profiles through two service interfaces. requestUserInfo sends a single-uid
 * GetUserInfoReq over a ServiceChannel bound to the user service. It wraps the reply in an
 * Observable with timeout retries and a time limit, and delivers the result on the main thread.
 * The other IUserService methods keep no state of their own. They look up UserInfoApi from
 * ServiceLocator on each call and convert its UserInfo records to UserInfoBridge through
 * UserInfoCore.
 */
package com.duowan.minivideo.data.core;

import android.content.Context;

import com.duowan.baseapi.core.ServiceBase;
import com.duowan.baseapi.service.user.IUserService;
import com.duowan.baseapi.user.UserInfoBridge;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.minivideo.protocol.ServiceChannel;
import com.duowan.minivideo.userinfo.UserInfo;
import com.duowan.minivideo.userinfo.UserInfoApi;
import com.duowan.minivideo.userinfo.UserInfoCore;
import com.duowan.yyprotocol.ProtocolConstants;
import com.yy.android.sniper.annotation.sneak.DartsRegister;
import com.yy.mobile.util.log.MLog;
import com.yy.sv.user.bean.proto.nano.User;
import com.garvato.core.ent.EntTimeoutError;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.concurrent.TimeUnit;

@DartsRegister(dependent = IUserServiceCore.class)
public class UserServiceImpl extends ServiceBase implements IUserServiceCore, IUserService {

    public static final String TAG = UserServiceImpl.class.getSimpleName();

    /**
     * One channel is created with the service and reused by every requestUserInfo call.
     */
    private ServiceChannel svcChannel = new ServiceChannel(ProtocolConstants.USER_SERVICE);


    @Override
    public Observable requestUserInfo(final long uid) {
        // The request is built and sent only when the returned Observable is subscribed, and again
        // for each new subscription.
        return Observable.create(new ObservableOnSubscribe<UserInfo>() {
            @Override
            public void subscribe(final ObservableEmitter<UserInfo> emitter) throws Exception {
                User.GetUserInfoReq getUserInfoReq = new User.GetUserInfoReq();
                // Exactly one uid is sent, which is why the success branch below demands exactly
                // one entry in the reply.
                getUserInfoReq.uids = new long[] {uid};
                // retry(3, ...) resubscribes up to three more times, and only when the error is an
                // EntTimeoutError. The predicate logs every error, including those it does not
                // retry. The 5000 ms timeout sits after the retries, so every attempt together
                // must produce the first response within five seconds. Otherwise a timeout error
                // reaches the error consumer below.
                svcChannel.request(User.GetUserInfoResp.class, getUserInfoReq)
                        .retry(3, new Predicate<Throwable>() {
                            @Override
                            public boolean test(Throwable throwable) throws Exception {
                                MLog.error(TAG, "retryThrowable, info: " + uid +" error="+ throwable);
                                return throwable instanceof EntTimeoutError;
                            }
                        }).timeout(5000, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<User.GetUserInfoResp>() {
                            @Override
                            public void accept(User.GetUserInfoResp getUserInfoResp) throws Exception {

                                MLog.debug(TAG, "getUserInfoRespFlowable resp:" + String.valueOf(getUserInfoResp));
                                // A null response is logged and becomes an error.
                                if (getUserInfoResp == null) {
                                    MLog.error(TAG, "getUserInfoRespFlowable fail,request error:getUserInfoResp = NULL");
                                    emitter.onError(new Throwable("getUserInfoResp = NULL"));
                                } else if (getUserInfoResp.code == 0) {
                                    // An empty or multi-entry list fails with its size in the
                                    // message, for example "userInfoList size 0".
                                    if (getUserInfoResp.userInfoList.length == 1){
                                        User.UserInfo userInfo = getUserInfoResp.userInfoList[0];
                                        emitter.onNext(new UserInfo(userInfo));
                                        emitter.onComplete();
                                    } else {
                                        emitter.onError(new Throwable("userInfoList size " + getUserInfoResp.userInfoList.length));
                                    }

                                } else {
                                    emitter.onError(new Throwable(getUserInfoResp.message));
                                    MLog.error(TAG, "getUserInfoRespFlowable fail,request error:" + getUserInfoResp.message);
                                }

                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                MLog.error(TAG, "getUserSettingRespFlowable fail,request error:" + throwable.getMessage());
                                throwable.printStackTrace();
                                // This path carries non-retried errors, a failure after the last
                                // retry, and the overall timeout. Each goes downstream only while
                                // the subscriber is still attached.
                                if (!emitter.isDisposed()) {
                                    emitter.onError(throwable);
                                }
                            }
                        });
            }
        });
    }

    /**
     * IUserService view of the user info core (UserInfoApi): its UserInfo records are handed out
     * as UserInfoBridge copies.
     */
    private UserInfoApi userInfoApi() {
        // The service is looked up on every call rather than cached, so each method uses whatever
        // UserInfoApi ServiceLocator holds at that moment.
        return ServiceLocator.getService(UserInfoApi.class);
    }

    /**
     * Nothing to set up: the channel is already created when the field is initialised.
     */
    @Override
    public void initialize(Context context) {
    }

    @Override
    public UserInfoBridge getCurrentUserInfo() {
        return UserInfoCore.toUserInfoBridge(userInfoApi().getCurrentUser());
    }

    /**
     * Memory cache only; null when the user is not cached.
     */
    @Override
    public UserInfoBridge getUserInfo(long uid) {
        return UserInfoCore.toUserInfoBridge(userInfoApi().getUser(uid));
    }

    /**
     * Asks the server again when fromNetwork is set; the answer comes as a UserBridgeHolder event.
     */
    @Override
    public void refreshUserInfo(long uid, final boolean fromNetwork) {
        userInfoApi().refreshUser(uid, fromNetwork);
    }

    /**
     * Sends the given profile properties (2 nickname, 5 gender, ...) as the logged-in user's.
     */
    @Override
    public void modifyUserInfo(Map<Integer, byte[]> uinfos) {
        userInfoApi().modifyUserInfo(uinfos);
    }

    /**
     * Uploads the image bytes as the portrait of userInfo's user.
     */
    @Override
    public void uploadPortrait(byte[] imageData, UserInfoBridge userInfo) {
        // Only the user id is copied from the bridge. UserInfoApi receives a fresh UserInfo with
        // every other field left at its default.
        UserInfo info = new UserInfo();
        info.userId = userInfo.userId;
        userInfoApi().uploadPortrait(imageData, info);
    }

    /**
     * Memory cache, then the user's ObjectBox store.
     */
    @Override
    public UserInfoBridge getCachedUserInfo(long uid) {
        return UserInfoCore.toUserInfoBridge(userInfoApi().loadUser(uid, true));
    }

    /**
     * This service keeps no user info of its own. The UserInfo cache lives in DataCacheManager,
     * which drops its caches itself when the logged-in owner's store opens.
     */
    @Override
    public void clearUserInfo() {
        // Only logs; nothing is cleared here.
        MLog.info(TAG, "clearUserInfo");
    }
}

/*
 * Fetches one user's profile over the protocol client and exposes it as an Observable. getUserInfo
 * wraps a single-uid GetUserInfoReq in Observable.create, so nothing is sent until someone
 * subscribes, and each subscription sends its own request. The response must carry a zero code and
 * exactly one user before it is converted to UserInfo; other outcomes become onError.
 */
package com.duowan.minivideo.main.personal;

import com.duowan.baseapi.common.ProtocolComponent;
import com.duowan.minivideo.protocol.ProtocolRequester;
import com.duowan.minivideo.userinfo.UserInfo;
import com.duowan.yyprotocol.MobileSvcType;
import com.yy.android.sniper.annotation.sneak.DartsRegister;
import com.yy.mobile.util.log.MLog;
import com.yy.sv.user.bean.proto.nano.User;
import com.garvato.core.ent.EntTimeoutError;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

@DartsRegister(dependent = UserInfoService.class)
public class UserInfoRepository extends ProtocolComponent implements UserInfoService {
    public final static String TAG = UserInfoRepository.class.getSimpleName();

    private ProtocolRequester client = new ProtocolRequester(MobileSvcType.INSTANCE);

    @Override
    public Observable<UserInfo> getUserInfo(final long userId) {

        return Observable.create(new ObservableOnSubscribe<UserInfo>() {
            @Override
            public void subscribe(final ObservableEmitter<UserInfo> emitter) throws Exception {
                User.GetUserInfoReq getUserInfoReq = new User.GetUserInfoReq();
                getUserInfoReq.uids = new long[]{userId};
                // setDisposable links the inner request subscription to the emitter, so disposing
                // the returned Observable also disposes the request.
                emitter.setDisposable(client.request(User.GetUserInfoResp.class, getUserInfoReq)
                        .retry(3, throwable -> {
                            MLog.error(TAG, "retryThrowable, info: " + userId + " error=" + throwable);
                            return throwable instanceof EntTimeoutError;
                        })
                        .timeout(5 * 1000, TimeUnit.MILLISECONDS)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(getUserInfoResp -> {
                            MLog.debug(TAG, "getUserInfoRespFlowable resp:" + getUserInfoResp);
                            // A null response is only logged; the emitter receives no call in this
                            // branch.
                            if (getUserInfoResp == null) {
                                MLog.error(TAG, "getUserInfoRespFlowable fail,request error:getUserInfoResp = NULL");
                            } else if (getUserInfoResp.code == 0) {
                                //返回个人信息
                                if (getUserInfoResp.userInfoList.length == 1) {
                                    User.UserInfo protoUserInfo = getUserInfoResp.userInfoList[0];
                                    emitter.onNext(new UserInfo(protoUserInfo));
                                    emitter.onComplete();
                                } else {
                                    // A zero code with zero users or several users ends in an
                                    // error that carries the count, for example "unexpected user
                                    // count: 2".
                                    emitter.onError(new Throwable("unexpected user count: " + getUserInfoResp.userInfoList.length));
                                }

                            } else {
                                // A non-zero code ends in an error whose text is the response's
                                // message field.
                                emitter.onError(new Throwable(getUserInfoResp.message));
                                MLog.error(TAG, "getUserInfoRespFlowable fail,request error:" + getUserInfoResp.message);
                            }

                        }, e -> {
                            emitter.onError(e);
                            MLog.error(TAG, "getUserSettingRespFlowable fail,request error:" + e.getMessage());
                            e.printStackTrace();
                        }));
            }
        });
    }

}

/*
 * Contract for loading one user's UserInfo as an Observable; UserInfoRepository implements it.
 */
package com.duowan.minivideo.main.personal;

import com.duowan.baseapi.common.BaseObserver;
import com.duowan.minivideo.userinfo.UserInfo;

import io.reactivex.Observable;

public interface UserInfoService extends BaseObserver {

    Observable<UserInfo> getUserInfo(long userId);

}

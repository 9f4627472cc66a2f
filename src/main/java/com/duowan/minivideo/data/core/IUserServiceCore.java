/*
 * A core-service contract that fetches one user's profile as an Observable.
 */
package com.duowan.minivideo.data.core;

import com.duowan.baseapi.core.CoreService;

import io.reactivex.Observable;

public interface IUserServiceCore extends CoreService {

    Observable requestUserInfo(final long uid);

}

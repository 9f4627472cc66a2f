/*
 * Expose service built on IStatefulService, so start() triggers initialize while the state is 0 or
 * 2; exposing a resource by URL and id emits ExposeEvent updates.
 */
package com.duowan.baseapi.service.expose;

import com.duowan.baseapi.service.IStatefulService;

import io.reactivex.Observable;

public abstract class IExposeService extends IStatefulService {
    public abstract Observable<ExposeEvent> startExpose(String resUrl, long resId);
    public abstract Observable<ExposeEvent> startExposeWithExtra(String resUrl, long resId, boolean locationPermission, String macAddress, String extra);
    public abstract boolean checkExpose(String resUrl, long resId, boolean async);
    public abstract long getCurrentExposeId();
    public abstract boolean isExposing();
}

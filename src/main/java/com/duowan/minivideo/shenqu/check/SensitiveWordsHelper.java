/*
 * Sends a piece of text to a server-side sensitive-word check and reports the verdict through a
 * SensitiveCallback on the Android main thread. checkHighSensitiveWord subscribes to the
 * Observable built by requestSensitiveWords, maps the raw JSON reply to a pass flag, and routes it
 * to onPass or onFail, each followed by onFinish. Request errors and exceptions thrown while
 * mapping go to onError, also followed by onFinish. The endpoint comes from
 * UriProvider.sensitiveUrl.
 */
package com.duowan.minivideo.shenqu.check;

import com.yy.mobile.http.DefaultRequestParam;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.http.RequestParam;
import com.yy.mobile.http.ResponseErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.MLog;

import com.duowan.minivideo.uri.UriProvider;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class SensitiveWordsHelper {

    private static final String TAG = "SensitiveWordsHelper";

    /**
     * Called inside the Observable's subscribe body, so each request reads the value
     * UriProvider.sensitiveUrl holds at the moment it is sent.
     */
    private static String getRequestUrl() {
        return UriProvider.sensitiveUrl;
    }

    ///高敏感词检测
    public static void checkHighSensitiveWord(String sensitiveWord, final SensitiveCallback callback) {
        // Without a callback there is nobody to report to, so no request is sent at all.
        if (callback == null) {
            return;
        }
        // subscribeOn makes the request submission run on the io scheduler, while observeOn moves
        // the mapped verdict and any error onto the main thread, so every callback method runs
        // there. Each call subscribes anew and so sends a fresh request.
        requestSensitiveWords(sensitiveWord).map(new Function<String, Boolean>() {

            @Override
            public Boolean apply(String resultJson) throws Exception {
                // Expects a JSON object whose data object holds a boolean pass; for example
                // {"data":{"pass":true}} maps to true. If parsing throws, RxJava routes the
                // exception to the error consumer below.
                ShenquResponse shenquResponse = JsonParser.parseJsonObject(resultJson, ShenquResponse.class);

                if (shenquResponse != null && shenquResponse.getData() != null) {
                    return shenquResponse.getData().getPass();
                }
                // A null parse result or a reply without data counts as a failed check, reported
                // through onFail rather than onError.
                return false;
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(

                        new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean pass) throws Exception {
                                // The map step only ever returns true or false, so the unboxing
                                // here always has a value; onFinish follows in both branches.
                                if (pass) {
                                    callback.onPass();
                                } else {
                                    callback.onFail();
                                }
                                callback.onFinish();
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Covers both the RequestError forwarded by the emitter and any
                                // exception thrown in the map step; onFinish still follows
                                // onError.
                                callback.onError(throwable);
                                callback.onFinish();
                            }
                        },
                        new Action() {
                            @Override
                            public void run() throws Exception {
                                MLog.error(TAG, "[containHighSensitiveWord] onComplete");
                                callback.onFinish();
                            }
                        });
    }

    /// 请求后台敏感词检测
    private static Observable<String> requestSensitiveWords(final String content) {

        // Adapts the callback-based RequestManager call to an Observable: a response becomes one
        // onNext carrying the raw body string, and a RequestError becomes onError. Nothing is sent
        // until something subscribes.
        return Observable.create(new ObservableOnSubscribe<String>() {

            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                RequestParam requestParam = new DefaultRequestParam();
                // The text to check travels in the content query parameter.
                requestParam.add("content", content);
                RequestManager.instance().submitStringQueryRequest(getRequestUrl(), requestParam,
                        new ResponseListener<String>() {
                            @Override
                            public void onResponse(String response) {
                                emitter.onNext(response);
                                MLog.info(TAG, "response=" + response);
                            }
                        },
                        new ResponseErrorListener() {
                            @Override
                            public void onErrorResponse(RequestError requestError) {
                                MLog.error(TAG, "[onErrorResponse] error =" + requestError);
                                // RequestError is handed to onError as the Throwable, so the
                                // subscriber's error consumer receives this same object.
                                emitter.onError(requestError);
                            }
                        });
            }
        });
    }
}

/*
 * Process-wide update gateway. It is a lazily created singleton that holds a Retrofit client for
 * the force-version list and passes normal and force update queries to AppUpdateService, whose
 * listeners carry the results.
 */
package com.duowan.minivideo.upgrade;

import com.duowan.basesdk.LazySingleton;
import com.duowan.minivideo.uri.UriProvider;
import com.yy.yyappupdate.AppUpdateService;
import com.yy.yyappupdate.callback.QueryListener;

import io.reactivex.Observable;

import okhttp3.OkHttpClient;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.Retrofit;

public class UpdateManager {

    /**
     * LazySingleton builds the instance on the first get; newInstance simply calls createInstance.
     */
    private static LazySingleton<UpdateManager> INSTANCE_HOLDER = new LazySingleton<UpdateManager>() {
        @Override
        protected UpdateManager newInstance() {
            return createInstance();
        }

        protected UpdateManager createInstance() {
            return new UpdateManager();
        }
    };

    protected final UpdateApi api;

    public static UpdateManager getInstance() {
        return INSTANCE_HOLDER.get();
    }

    protected UpdateManager() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        OkHttpClient client = builder.build();
        // The base URL is updateUrl, but fetchForceVersions passes a full URL through @Url, which
        // Retrofit uses in place of the base when it is absolute. Gson parses the body, and the
        // RxJava2 adapter turns the call into an Observable.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(UriProvider.updateUrl)
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build();
        api = retrofit.create(UpdateApi.class);
    }

    /**
     * 获取强制升级版本
     */
    public Observable<GetForceUpdateVersionsRes> fetchForceVersions(String url) {
        // Returns a cold Observable, so no request goes out until a subscriber attaches.
        return api.getForceUpdateVersions(url);
    }

    /**
     * 升级查询
     */
    public boolean queryAppUpdate(long uid, long cid, QueryListener normalUpdateCallback) {
        // 调用此方法告知AppUpdateService进行版本检查，检查结果通过此回调返回
        return AppUpdateService.INSTANCE.appUpdateQuery(uid, cid, normalUpdateCallback);
    }

    /**
     * Unlike queryAppUpdate, this method drops the service's return value.
     */
    public void queryForceUpdate(QueryListener forceUpdateCallback) {
        // 调用此方法来进行强制更新检查
        AppUpdateService.INSTANCE.forceUpdateQuery(forceUpdateCallback);
    }

}

package com.duowan.minivideo.upgrade;

import com.duowan.basesdk.LazySingleton;
import com.duowan.minivideo.uri.UriProvider;
import com.yy.yyappupdate.AppUpdateService;
import com.yy.yyappupdate.callback.QueryListener;

import io.reactivex.t;

import okhttp3.w;

import retrofit2.adapter.rxjava2.g;
import retrofit2.m;

/**
 * One shared instance per process, created on the first getInstance() through LazySingleton.
 */
public class UpdateManager {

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

    /**
     * Built once per instance with UriProvider.updateUrl as the base; fetchForceVersions still
     * sends the full address its caller built.
     */
    protected UpdateManager() {
        w.a builder = new w.a();
        w client = builder.a();
        m retrofit = new m.a()
                .a(UriProvider.updateUrl)
                .a(retrofit2.a.a.a.a())
                .a(g.a())
                .a(client)
                .a();
        api = retrofit.a(UpdateApi.class);
    }

    /**
     * 获取强制升级版本
     */
    public t<GetForceUpdateVersionsRes> fetchForceVersions(String url) {
        // The url is used as given, with its query parameters already appended by the caller.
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
     * Nothing is returned to the caller; results arrive only through forceUpdateCallback.
     */
    public void queryForceUpdate(QueryListener forceUpdateCallback) {
        // 调用此方法来进行强制更新检查
        AppUpdateService.INSTANCE.forceUpdateQuery(forceUpdateCallback);
    }

}

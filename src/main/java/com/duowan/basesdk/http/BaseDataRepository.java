/*
 * Builds a Retrofit API of type A for a host chosen by build mode, lets that host be switched at
 * runtime, and checks server result codes on Rx streams. The constructor builds one OkHttpClient
 * and then calls createApi with the test host in debuggable builds or the product host otherwise.
 * changeEnvHost later rebuilds api on that same client for the Dev, Test or Product host from the
 * subclass's getEnvHost. Subclasses supply getEnvHost and getType, and wrap api calls in
 * wrapResultCheck, which turns any result with a nonzero code into a ServerException error.
 */
package com.duowan.basesdk.http;

import com.duowan.baseapi.uriprovider.EnvUriSetting;
import com.duowan.basesdk.http.env.Env;
import com.duowan.basesdk.http.exception.ServerException;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * 数据层
 */
public abstract class BaseDataRepository<A> {

    private static final String TAG = "BaseDataRepository";

    private OkHttpClient client;
    protected A api;
    protected Env env;

    protected BaseDataRepository() {
        this(sDefault);
    }

    public BaseDataRepository(Interceptor netInterceptor) {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(BasicConfig.getInstance().isDebuggable() ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        // netInterceptor is added before the logging interceptor, so with BODY logging in
        // debuggable builds the log shows the request after netInterceptor has changed it.
        this.client = new OkHttpClient.Builder().addInterceptor(netInterceptor).addInterceptor(loggingInterceptor).build();

        // getEnvHost and getType are called from this constructor, before subclass field
        // initializers run, so implementations must not read subclass instance fields.
        if (BasicConfig.getInstance().isDebuggable()) {
            createApi(getEnvHost().testHost());
            env = Env.Test;
        } else {
            createApi(getEnvHost().productHost());
            env = Env.Product;
        }
    }

    /**
     * A null env throws NullPointerException at the switch. A constant outside the three cases
     * keeps the current api but still updates env.
     */
    public void changeEnvHost(Env env) {
        EnvHost envHost = getEnvHost();
        switch (env) {
            case Dev:
                createApi(envHost.devHost());
                break;
            case Test:
                createApi(envHost.testHost());
                break;
            case Product:
                createApi(envHost.productHost());
                break;
            default:
                MLog.info(TAG, "Unknow env:" + env);
                break;
        }

        this.env = env;
    }

    /**
     * Replaces api with a new Retrofit proxy on each call, so references to the previous api keep
     * the old host.
     */
    private void createApi(String host) {
        api = new Retrofit.Builder()
                .baseUrl(EnvUriSetting.toCustomHost(host))
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build().create(getType());
    }

    @SuppressWarnings("unchecked")
    protected static Interceptor sDefault = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            return chain.proceed(chain.request());
        }
    };

    protected abstract EnvHost getEnvHost();

    protected abstract Class<A> getType();

    /********************************************************************************/

    protected <T extends BaseResult> Observable<T> wrapResultCheck(Observable<T> observable) {
        return observable.map(new ResultChecker<T>());
    }

    /**
     * 统一结果返回判断
     */
    @SuppressWarnings("unchecked")
    public class ResultChecker<T extends BaseResult> implements Function<T, T> {

        @Override
        public T apply(T result) throws Exception {
            checkResult(result);
            return result;
        }
    }

    private void checkResult(BaseResult result) throws ServerException {
        if (result.code != 0) {
            throw new ServerException(result.code);
        }
    }
}

package com.duowan.jswebview.web.js.module;

import android.content.Context;

/**
 * DESC：JsModule模块接口<br/>
 */
public interface JsModule {

    /**
     * 获取模块名称
     */
    String getModuleName();

    /**
     * 模块的方法的具体实现方法
     *
     * @param method   方法名
     * @param param    方法参数
     * @param callback 回调
     * @return 相应的方法结果
     */
    String invoke(String method, String param, ResultCallback callback);

    /**
     * Module执行接口
     */
    interface ResultCallback {
        /**
         * JS的返回值
         *
         * @param jsonResult 模块返回
         */
        void onResult(String jsonResult);
    }

    /**
     * Module中的Method接口
     */
    interface MethodHandler {
        /**
         * 获取方法名称
         *
         * @return Method名称
         */
        String getMethodName();

        /**
         * 执行方法
         *
         * @param jsParams JS执行后传入的值
         * @param callback 返回给JS的回调
         * @param context  上下文
         * @return 返回的结果
         */
        String handle(String jsParams, ResultCallback callback, Context context);
    }

    /**
     * 销毁方法
     */
    void destroy();
}

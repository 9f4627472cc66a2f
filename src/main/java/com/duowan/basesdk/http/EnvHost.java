package com.duowan.basesdk.http;

/**
 * 环境切换和域名配置，支持运行时切换
 */
public interface EnvHost {

    /**
     * 开发环境
     */
    String devHost();

    /**
     * 测试环境
     */
    String testHost();

    /**
     * 正式环境
     */
    String productHost();
}

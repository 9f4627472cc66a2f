/*
 * Names the three server environments; their ordinals run Dev 0, Test 1, Product 2.
 */
package com.duowan.basesdk.http.env;

/**
 * 服务器环境：开发、测试、正式（见 EnvHost 的三个域名）。
 */
public enum Env {
    Dev,
    Test,
    Product
}

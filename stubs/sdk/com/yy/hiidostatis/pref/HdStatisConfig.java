// Stand-in for the closed Hiido statistics SDK (com.yy.hiidostatis): the per-appkey configuration (no server).
package com.yy.hiidostatis.pref;

import com.yy.hiidostatis.inner.AbstractConfig;

public class HdStatisConfig {

    public static AbstractConfig getConfig(String appKey) {
        return new AbstractConfig();
    }
}

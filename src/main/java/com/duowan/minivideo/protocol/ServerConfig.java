/*
 * Holds the service name and the svcType for each of three environments, keyed 0, 1 and 2 in
 * svcTypeMap, and passes both to the ServiceAppEnvironment base. A single INSTANCE is created when
 * the class loads. It is set to environment 2 in debuggable builds and to 1 otherwise.
 * loadDevSvcType reads a saved dev svcType from preferences, defaulting to 60259, and replaces key
 * 0.
 */
package com.duowan.minivideo.protocol;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.pref.CommonPref;

import com.duowan.baseapi.service.protocol.ServiceAppEnvironment;

import java.util.HashMap;
import java.util.Map;

public class ServerConfig extends ServiceAppEnvironment {

    //服务名
    static public String serviceName = "MOBILE_SRV";
    //各环境对应的svcType
    static public int devSvcType = 60259;
    static public int releaseSvcType = 10600;
    static public int debugSvcType = 60259;
    private static final Map<Integer, Integer> svcTypeMap = new HashMap<>(3);

    static {
        svcTypeMap.put(0, devSvcType);
        svcTypeMap.put(1, releaseSvcType);
        svcTypeMap.put(2, debugSvcType);
    }

    public ServerConfig() {
        super(svcTypeMap, serviceName);
    }

    /**
     * Static initializers run in text order, so svcTypeMap is filled before INSTANCE is built and
     * before setCurrentEnvironment runs below.
     */
    public static final ServerConfig INSTANCE = new ServerConfig();

    static {
        // 设置当前环境
        if (BasicConfig.getInstance().isDebuggable()) {
            INSTANCE.setCurrentEnvironment(2);
        } else {
            INSTANCE.setCurrentEnvironment(1);
        }
    }

    /**
     * 加载开发服务器配置
     */
    public static void loadDevSvcType() {
        devSvcType = CommonPref.instance().getInt("svc_type_dev_save", 60259);
        svcTypeMap.put(0, devSvcType);
    }

}

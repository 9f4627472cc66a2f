/*
 * Maps environment indices 0, 1 and 2 to service type numbers and passes that map, labelled
 * "MOBILE_SRV", to ServiceAppEnvironment through a shared instance. The static block fills the map
 * before building the instance, then selects environment 2 on debuggable builds and 1 otherwise.
 * refreshSvcType later rewrites entry 0 from saved preferences.
 */
package com.duowan.yyprotocol;

import com.duowan.baseapi.service.protocol.ServiceAppEnvironment;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.pref.CommonPref;

import java.util.HashMap;
import java.util.Map;

public final class MobileSvcType extends ServiceAppEnvironment
{
    public static int svcType = 60005;
    private static final Map<Integer, Integer> svcTypes = new HashMap<>(3);
    public static final MobileSvcType INSTANCE;
    static {
        // Entry 0 starts at the svcType field's default, 60005, and is the only entry
        // refreshSvcType changes.
        svcTypes.put(0, MobileSvcType.svcType);
        svcTypes.put(1, 15013);
        svcTypes.put(2, 60035);
        // The map is filled first so it is complete when the constructor hands it to the
        // superclass.
        INSTANCE = new MobileSvcType();
        if (BasicConfig.getInstance().isDebuggable()) {
            MobileSvcType.INSTANCE.setCurrentEnvironment(2);
        }
        else {
            MobileSvcType.INSTANCE.setCurrentEnvironment(1);
        }
    }

    /** The same instance, under the name some callers use. */
    public static final MobileSvcType DEFAULT = INSTANCE;

    public MobileSvcType() {
        super(MobileSvcType.svcTypes, "MOBILE_SRV");
    }

    public static void refreshSvcType() {
        // Reads the saved value with 60005 as fallback, updating both the static field and map
        // entry 0; entries 1 and 2 stay fixed.
        MobileSvcType.svcType = CommonPref.instance().getInt("svc_type_dev_save", 60005);
        MobileSvcType.svcTypes.put(0, svcType);
    }
}

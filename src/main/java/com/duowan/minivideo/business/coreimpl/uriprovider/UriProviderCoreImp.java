/*
 * Sets up UriProvider for the given environment. Only when a custom host is configured, it then
 * rewrites every public static String field of UriProvider through reflection, using
 * EnvUriSetting.toCustomHost.
 */
package com.duowan.minivideo.business.coreimpl.uriprovider;

import com.duowan.baseapi.uriprovider.EnvUriSetting;
import com.duowan.baseapi.uriprovider.UriSettingSetter;
import com.duowan.minivideo.uri.UriProvider;
import com.yy.android.sniper.annotation.sneak.DartsRegister;
import com.yy.mobile.util.log.MLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Points UriProvider at the servers of an environment. With a custom host set (see
 * EnvUriSetting.getCustomHost) every URL of UriProvider then goes to that host instead.
 */
@DartsRegister(dependent = UriSettingSetter.class)
public class UriProviderCoreImp implements UriSettingSetter {

    private static final String TAG = "UriProviderCoreImp";

    @Override
    public void setUriSetting(EnvUriSetting envUriSetting) {
        UriProvider.init(envUriSetting);
        // With no custom host, init alone decides every URL.
        if (EnvUriSetting.getCustomHost() == null) {
            return;
        }
        MLog.info(TAG, "all uris to host " + EnvUriSetting.getCustomHost());
        // getFields lists only public fields, inherited ones included; instance fields and
        // non-String fields are left untouched.
        for (Field field : UriProvider.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
                try {
                    // Each value is read after init, so the host swap works on the environment's
                    // URLs. A field that cannot be set is only logged and keeps its value.
                    field.set(null, EnvUriSetting.toCustomHost((String) field.get(null)));
                } catch (IllegalAccessException e) {
                    MLog.error(TAG, "can't set " + field.getName(), e);
                }
            }
        }
    }
}

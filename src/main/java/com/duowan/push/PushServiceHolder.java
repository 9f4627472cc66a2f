package com.duowan.push;

import com.duowan.basesdk.LazySingleton;
import com.duowan.baseapi.service.push.PushLifecycleCallback;

public class PushServiceHolder {
    private static LazySingleton<PushServiceHolder> instanceHolder = new LazySingleton<PushServiceHolder>() {
        @Override
        protected PushServiceHolder newInstance() {
            return createHolder();
        }

        protected PushServiceHolder createHolder() {
            return new PushServiceHolder();
        }
    };

    private PushServiceImpl pushService = new PushServiceImpl();

    private PushServiceHolder() {
    }

    public static PushServiceHolder getInstance() {
        return instanceHolder.get();
    }

    public PushLifecycleCallback getPushService() {
        return pushService;
    }
}

/*
 * Contract for the IM user service; UserInfoServiceHolder.get always returns the single
 * ProtocolForOutsideProcessor.INSTANCE, so all callers share one implementation.
 */
package com.duowan.minivideo.userinfo;

import java.util.List;
import java.util.Map;

public interface UserInfoService {
    public final static class UserInfoServiceHolder {
        public static UserInfoService get() {
            return ProtocolForOutsideProcessor.INSTANCE;
        }
    }

    public void initialize();

    public void initEventHandler();

    public void queryImUser(String context, List<Long> users);

    public void reqModifyImUser(Map<Integer, byte[]> userInfo);

}

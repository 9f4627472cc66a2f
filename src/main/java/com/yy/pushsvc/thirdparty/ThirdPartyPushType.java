package com.yy.pushsvc.thirdparty;

/**<br>
 * \if ENGLISH_LANG
 * third party push type.
 * \else 第三方推送类型。
 * \endif
 *
 */
public class ThirdPartyPushType {
    public static final String PUSH_TYPE_MIX = "Mix"; //异通通道
    public static final String PUSH_TYPE_XIAOMI = "Xiaomi";
    public static final String PUSH_TYPE_GETUI = "GeTui";
    public static final String PUSH_TYPE_UMENG = "Umeng";
    public static final String PUSH_TYPE_HUAWEI = "HUAWEI";
    public static final String PUSH_TYPE_YYPUSH = "yypush";
    public static final String PUSH_TYPE_OPPO = "OPPO";

    /**
     * Only the exact, case-sensitive "yypush" counts as not third party; null and any other
     * string, known or not, return true.
     */
    public static boolean isAvailableThirdPartyPush(String pushType) {
        if (null != pushType && pushType.equals(PUSH_TYPE_YYPUSH)) {
            return false;
        } else {
            return true;
        }
    }

}

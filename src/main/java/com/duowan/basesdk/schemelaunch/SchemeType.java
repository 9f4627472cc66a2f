/*
 * Each constant is a link-type code returned by UriLauncher.handleUri. RECORD and MATERIAL are the
 * same value as TINY_VIDEO_RECORD, which is 7, so one switch can carry only one of these three as
 * a case label. Callers tell a record link with a material apart by reading the materialId
 * parameter, not by the code.
 */
package com.duowan.basesdk.schemelaunch;

/**
 * 链接类型：SodaUriServiceImpl 的 UriMatcher 匹配码。NOT_HANDLED 为不能处理（UriMatcher.NO_MATCH）。
 */
public class SchemeType {

    /**
     * Returned when no pattern matches; every handled type is positive.
     */
    public static final int NOT_HANDLED = -1;

    /** sodamobile://Web/Features/#/Url/* */
    public static final int WEB_FEATURES_URL = 1;

    /** sodamobile://PersonalCenter/* */
    public static final int USER_PROFILE = 2;

    /** sodamobile://PersonalCenter/{uid}/{tab} */
    public static final int USER_PROFILE_TAB = 3;

    /** sodamobile://Shenqu/TinyVideo/Detail/... */
    public static final int SHENQU_TINY_VIDEO_DETAIL = 4;

    /** sodamobile://ShortVideo/Detail */
    public static final int SHORT_VIDEO_DETAIL = 5;

    /** sodamobile://Shenqu/VT/D/* */
    public static final int SHENQU_VT_DETAIL = 6;

    /** sodamobile://TinyVideo/Record/... (may carry materialId) */
    public static final int TINY_VIDEO_RECORD = 7;

    /** sodamobile://TinyVideo/MessageCenter/* */
    public static final int MESSAGE_CENTER = 8;

    /** sodamobile://TinyVideo/segmentIndex/* */
    public static final int MAIN_SEGMENT_INDEX = 9;

    /** sodamobile://Certify */
    public static final int CERTIFY = 10;

    /** sodamobile://pushBindPhoneView */
    public static final int BIND_PHONE_VIEW = 11;

    /** Another short-video play link; counted as one by isShenQuTinyVideoPlayUri. */
    public static final int SHENQU_VIDEO_PLAY_ALT = 12;

    /** The record link, read for its materialId. */
    public static final int RECORD = TINY_VIDEO_RECORD;

    /** The record link with a material (materialId query parameter). */
    public static final int MATERIAL = TINY_VIDEO_RECORD;
}

package com.duowan.basesdk;

/**
 * Another name for SdkConstants (mode, type, tag ...).
 */
public class Constant extends SdkConstants {
}

// SKELETON
package com.zalsaza.mediacodec.utils;

public class MediacodecUtils {
}

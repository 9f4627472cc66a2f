// SKELETON
package com.zalsaza.mediacodec;

public class MediaTranscoderMediacodec {
}

// SKELETON
package com.zalsaza.ymrmodel;

public class MediaSampleExtraInfo {
}

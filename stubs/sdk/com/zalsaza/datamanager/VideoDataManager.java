// SKELETON
package com.zalsaza.datamanager;

public class VideoDataManager {
}

// SKELETON
package com.zalsaza.datamanager;

public class AudioDataManager {
}

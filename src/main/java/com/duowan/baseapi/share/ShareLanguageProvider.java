/*
 * Declares a share-text lookup by content sub-type, child type and share type, and inherits
 * BaseObserver.
 */
package com.duowan.baseapi.share;

import com.duowan.baseapi.common.BaseObserver;

public interface ShareLanguageProvider extends BaseObserver {
    ShareLanguageDefaultInfo getShareLanguageInfo(int contentTypeSub, int contentTypeChild, int shareType);
}

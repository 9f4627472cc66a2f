package com.duowan.baseapi.share;

import com.duowan.baseapi.common.BaseObserver;

/**
 * Share component core; obtaining it is what sets the share component up.
 */
public interface IShareCore extends BaseObserver {
}

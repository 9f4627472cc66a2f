/*
 * Observer called with a user id when the user changes.
 */
package com.duowan.baseapi.user;

import com.duowan.baseapi.common.BaseObserver;

public interface UserChangeListener extends BaseObserver {

    void onUserChanged(long userId);
}

/*
 * Serializable parameters for opening the person page, carried in intents under TAG. isLoginUser
 * is recomputed whenever the user id is set and is true only when the id is positive and equals
 * AccountUtils.getUid().
 */
package com.duowan.minivideo.main.personal;

import com.duowan.basesdk.account.AccountUtils;

import java.io.Serializable;

public class PersonalActivityBundle implements Serializable {
    public static final String TAG = PersonalActivityBundle.class.getSimpleName();
    /**
     * The default of -1 is rejected by both PersonalActivity start methods.
     */
    private long userId = -1;
    public String name = "";
    public String headUrl = "";
    public boolean needLeftSlide = false;
    public boolean isLoginUser = false;
    public boolean hasIconCache;

    public PersonalActivityBundle(long userId, String name, String headUrl, boolean needLeftSlide, boolean hasIconCache) {
        this.userId = userId;
        this.name = name;
        this.headUrl = headUrl;
        this.needLeftSlide = needLeftSlide;
        this.hasIconCache = hasIconCache;
        // Example: with uid 42, userId 42 gives true; userId 0 gives false even when uid is 0,
        // because of the userId > 0 check.
        this.isLoginUser = AccountUtils.getUid() == userId && userId > 0;
    }

    /**
     * Leaves needLeftSlide false, so start opens the page with a plain startActivity.
     */
    public PersonalActivityBundle(long userId, String name, String headUrl, boolean hasIconCache) {
        this.userId = userId;
        this.name = name;
        this.headUrl = headUrl;
        this.hasIconCache = hasIconCache;
        this.isLoginUser = AccountUtils.getUid() == userId && userId > 0;
    }

    public void setUserId(long userId) {
        this.userId = userId;
        this.isLoginUser = AccountUtils.getUid() == userId && userId > 0;
    }

    public long getUserId() {
        return userId;
    }
}

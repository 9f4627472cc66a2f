/*
 * Serializable profile launch parameters carried in intents. isLoginUser is derived here rather
 * than passed in: both constructors and setUserId set it true only when the id is positive and
 * equals the logged-in uid. As a result it follows id changes but not later logins or logouts.
 */
package com.duowan.minivideo.main.personal.person;

import com.duowan.basesdk.login.LoginUtil;

import java.io.Serializable;

public class PersonalActivityBundle implements Serializable {

    /**
     * -1 marks no user yet; the launchers refuse ids below 1.
     */
    private long userId = -1L;
    public String name = "";
    public String headUrl = "";
    public boolean needLeftSlide = false;
    public boolean isLoginUser = false;
    public boolean hasIconCache = false;
    /**
     * Intent extra key under which the bundle is stored and looked up.
     */
    public static final String TAG = PersonalActivityBundle.class.getSimpleName();

    public PersonalActivityBundle(long userId, String name, String iconUrlMaxDefinition, boolean hasIconCache) {
        this.userId = userId;
        this.name = name;
        this.headUrl = iconUrlMaxDefinition;
        this.hasIconCache = hasIconCache;
        isLoginUser = (LoginUtil.getUid() == userId) && userId > 0;
    }

    public PersonalActivityBundle(long userId, String nick, String headurl, boolean needLeftSlide, boolean hasIconCache) {
        this.userId = userId;
        this.name = nick;
        this.headUrl = headurl;
        this.needLeftSlide = needLeftSlide;
        this.hasIconCache = hasIconCache;
        isLoginUser = (LoginUtil.getUid() == userId) && userId > 0;
    }

    public void setUserId(long userId) {
        this.userId = userId;
        isLoginUser = (LoginUtil.getUid() == userId) && userId > 0;
    }

    public long getUserId() {
        return userId;
    }
}

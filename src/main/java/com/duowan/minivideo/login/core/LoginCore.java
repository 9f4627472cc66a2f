/*
 * Abstract face of the login core: getInstance always returns the LoginCoreImpl singleton, so
 * every holder of a LoginCore works with one object and one shared loginInProgress flag. The
 * kick-off calls depend on order: a kick-off stays stored until responseKickoff clears it, and
 * checkKickoff reposts it only while it is stored.
 */
package com.duowan.minivideo.login.core;

import com.duowan.minivideo.login.auth.AccountInfo;

/**
 * The login core as the login service sees it. The one implementation is {@link LoginCoreImpl}.
 */
public abstract class LoginCore {

    /**
     * True from sending a sign-in request until its result (success or failure) arrives.
     */
    public boolean loginInProgress;

    public static LoginCore getInstance() {
        return LoginCoreImpl.getInstance();
    }

    /**
     * The yy number of the signed-in user, "" before a sign-in.
     */
    public abstract String getYyId();

    /**
     * Signs out: the login state goes back to NotLogin and the saved account stops logging in by
     * itself.
     */
    public abstract void logout();

    /**
     * Reports again a kick-off that no page has answered yet.
     */
    public abstract void checkKickoff();

    /**
     * A page is answering the kick-off, so it is not reported again.
     */
    public abstract void responseKickoff();

    /**
     * The account saved by the last successful sign-in, or null.
     */
    public abstract AccountInfo getLastAccount();

    /**
     * Signs in again with the saved account when it allows automatic login.
     */
    public abstract void doAutoLogin();
}

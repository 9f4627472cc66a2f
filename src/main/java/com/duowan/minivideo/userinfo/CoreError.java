/*
 * Declares only the nested Domain enum, which has six constants.
 */
package com.duowan.minivideo.userinfo;

public class CoreError {
    public enum Domain {
        Db,
        Auth,
        User,
        Im,
        Channel,
        Media,
    }
}

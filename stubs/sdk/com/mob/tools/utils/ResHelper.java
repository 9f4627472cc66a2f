// Stand-in for the closed MobTech SDK (com.mob.tools): the unchecked cast helper ShareSDK callers use.
package com.mob.tools.utils;

public class ResHelper {

    /** obj as the type the caller expects; null stays null. */
    @SuppressWarnings("unchecked")
    public static <T> T forceCast(Object obj) {
        return (T) obj;
    }
}

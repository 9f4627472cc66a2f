/*
 * Holds the bssCode names as constants of the nested enum Max.
 */
package com.duowan.config;

/**
 * 各个app的bssCode
 */
public class BssCode {
    public static enum Max {
        soda,
        mobyy,
        Media,
        homePage,
        social,
        entlive,
    }
}

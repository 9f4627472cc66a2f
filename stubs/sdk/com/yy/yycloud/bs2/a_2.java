// Stand-in for the closed YY cloud storage SDK (com.yy.yycloud.bs2): uploads to the replacement server by HTTP PUT.
package com.yy.yycloud.bs2;

/**
 * Holds the SDK's obfuscated error codes (a_2.a).
 */
public class a_2 {

    public static class a {
        /** The data to upload could not be opened. */
        public static final int l = 12;
    }
}

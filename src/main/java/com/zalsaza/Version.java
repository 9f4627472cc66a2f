/*
 * Supplies the library version as one fixed string, readable without an instance.
 */
package com.zalsaza;

public class Version {

    public static String getVersion() {
        return "8.3.0";
    }

}

/*
 * Holds a string-keyed map of byte arrays; a null map is replaced by an empty HashMap, so values
 * is never null.
 */
package com.duowan.minivideo.userinfo;

import java.util.HashMap;
import java.util.Map;

public class UserInfoValues {
    private Map<String, byte[]> values;

    public UserInfoValues(Map<String, byte[]> val) {
        if (val != null) {
            this.values = val;
        } else {
            this.values = new HashMap<String, byte[]>();
        }
    }
}

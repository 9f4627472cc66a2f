/*
 * Holds a count string together with the uid it belongs to, both set by the constructor.
 */
package com.duowan.minivideo.main.personal;

import com.yy.mobile.util.DontProguardClass;

/**
 * 作者数量
 */
@DontProguardClass
public class AnchorNumEvent {
    public String size;
    public long uid;

    public AnchorNumEvent(String size, long uid) {
        this.size = size;
        this.uid = uid;
    }
}

/*
 * Holds the two cancel flags that every dialog style subclass carries; being Serializable lets it
 * travel in a fragment's arguments Bundle across recreation.
 */
package com.duowan.baseui.dfragment;

import java.io.Serializable;

/**
 * @ClassDescription 通用显示模板
 */

public class DFContentStyle implements Serializable {

    public static final String TAG = DFContentStyle.class.getSimpleName();
    public boolean cancelable;
    public boolean outsideCancelable;

    public DFContentStyle(boolean cancelable, boolean outsideCancelable) {
        this.cancelable = cancelable;
        this.outsideCancelable = outsideCancelable;
    }
}

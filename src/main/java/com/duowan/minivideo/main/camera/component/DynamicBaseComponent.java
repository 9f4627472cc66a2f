/*
 * RelativeLayout base for the dynamic widgets, offering the standard view constructors and an
 * empty reset hook that subclasses override to return to their idle look.
 */
package com.duowan.minivideo.main.camera.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class DynamicBaseComponent extends RelativeLayout {

    public DynamicBaseComponent(Context context) {
        super(context);
    }

    public DynamicBaseComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicBaseComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void reset() {}
}

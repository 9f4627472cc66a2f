/*
 * Builds a banner page view once, then fills it with one item's data and position.
 */
package com.duowan.baseui.banner.holder;

import android.content.Context;
import android.view.View;

/**
 * ClassName: HolderViewFactory
 * Description: 创建View Holder
 */
public interface HolderViewFactory<T> {

    View createView(Context context);

    void bindView(Context context, int position, T data);
}

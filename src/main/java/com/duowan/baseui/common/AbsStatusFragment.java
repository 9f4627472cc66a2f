/*
 * A base support Fragment that holds an optional click listener for subclasses. It can also show a
 * short toast reporting that the network is unavailable, using the application context from
 * BasicConfig.
 */
package com.duowan.baseui.common;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.yy.mobile.config.BasicConfig;

public abstract class AbsStatusFragment extends Fragment{

    protected View.OnClickListener clickListener;

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void showNetworkError() {
        Context ctx = BasicConfig.getInstance().getAppContext();
        Toast.makeText(ctx, "网络不可用", Toast.LENGTH_SHORT).show();
    }
}

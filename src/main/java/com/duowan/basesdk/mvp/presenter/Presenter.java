/*
 * Base presenter holding a view from attachView to detachView; the bind hook runs after the view
 * is set and the unbind hook before it is cleared, so subclasses see the view in both.
 */
package com.duowan.basesdk.mvp.presenter;

import com.duowan.basesdk.mvp.view.View2;
import com.yy.android.sniper.api.event.EventCompat;

public class Presenter<T extends View2> implements EventCompat {

    protected T       view;

    public void attachView(T view) {
        this.view = view;
        this.onEventBind();
    }

    public void detachView() {
        this.onEventUnBind();
        this.view = null;
    }

    public boolean isViewAttached() {
        return view != null;
    }

    @Override
    public void onEventBind() {}

    @Override
    public void onEventUnBind() {}
}

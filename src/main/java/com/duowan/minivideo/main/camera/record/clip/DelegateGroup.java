/*
 * Combines several TouchDelegates behind the single delegate a View can hold. Each event is sent
 * to every added delegate in order, and the group reports handled if any of them handled it.
 */
package com.duowan.minivideo.main.camera.record.clip;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Dispatches touch events to several touch delegates.
 */
public class DelegateGroup extends TouchDelegate {

    private static final Rect EMPTY_RECT = new Rect();
    private final List<TouchDelegate> delegates = new ArrayList<>();

    public DelegateGroup(View view) {
        // The empty rect only satisfies the base constructor; the overridden onTouchEvent never
        // uses it.
        super(EMPTY_RECT, view);
    }

    public void addDelegate(@NonNull TouchDelegate delegate) {
        delegates.add(delegate);
    }


    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        float currentX = event.getX();
        float currentY = event.getY();
        boolean handled = false;
        for (TouchDelegate delegate : delegates) {
            // pass the original event coord.
            event.setLocation(currentX, currentY);
            // The delegate is called before the || so that it still runs after an earlier delegate
            // has handled the event.
            handled = delegate.onTouchEvent(event) || handled;
        }
        return handled;
    }
}

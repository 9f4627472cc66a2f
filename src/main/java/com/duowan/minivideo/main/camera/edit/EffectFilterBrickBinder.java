/*
 * Wires click, long-click and custom brick events from effect list views to a
 * VideoEffectFilterFragment. The brick framework hands over each view with its BrickInfo, and the
 * type string of that info decides which fragment method receives the event. The target object is
 * cast to the fragment only when an event fires.
 */
package com.duowan.minivideo.main.camera.edit;

import android.view.View;

import com.duowan.minivideo.main.camera.edit.item.EffectGroupItemView;
import com.duowan.minivideo.main.camera.edit.item.EffectItemView;

import yang.brickfw.AbstractBrickEventBinder;
import yang.brickfw.BrickInfo;
import yang.brickfw.IBrickEventHandler;

public class EffectFilterBrickBinder extends AbstractBrickEventBinder {
    /**
     * Only "effectGroupItem" bricks react to clicks, and other types are ignored. For that type
     * the view must be an EffectGroupItemView or the cast fails.
     */
    private void handleItemClick(VideoEffectFilterFragment fragment, BrickInfo info, View view) {
        if (info.getType().equals("effectGroupItem")) {
            fragment.onGroupItemClick(info, (EffectGroupItemView)view);
        }

    }

    public void bindBrickOnItemClick(Object target, View view, BrickInfo info) {
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View clicked) {
                EffectFilterBrickBinder.this.handleItemClick((VideoEffectFilterFragment)target, info, view);
            }
        });
    }

    /**
     * Returning false leaves the long click unconsumed, so Android treats it as not handled.
     */
    private boolean handleItemLongClick(VideoEffectFilterFragment fragment, BrickInfo info, View view) {
        return false;
    }

    public void bindBrickOnItemLongClick(Object target, View view, BrickInfo info) {
        view.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View clicked) {
                return EffectFilterBrickBinder.this.handleItemLongClick((VideoEffectFilterFragment)target, info, view);
            }
        });
    }

    /**
     * Installs a handler on the view itself. For "effectItem", codes 0, 1 and 2 go to the load,
     * press and release methods. For "effectGroupItem", only code 0 goes to onGroupItemLoad. Other
     * codes are dropped, and each view's class must match its type string.
     */
    private void bindEventHandler(VideoEffectFilterFragment fragment, BrickInfo info, View view) {
        if (info.getType().equals("effectItem")) {
            ((EffectItemView)view).eventHandler = new IBrickEventHandler() {
                public void handleBrickEvent(int event, Object... args) {
                    if (event == 0) {
                        fragment.onEffectItemLoad(info, args);
                    }

                    if (event == 1) {
                        fragment.onEffectItemPress(info, args);
                    }

                    if (event == 2) {
                        fragment.onEffectItemRelease(info, args);
                    }

                }
            };
        }

        if (info.getType().equals("effectGroupItem")) {
            ((EffectGroupItemView)view).eventHandler = new IBrickEventHandler() {
                public void handleBrickEvent(int event, Object... args) {
                    if (event == 0) {
                        fragment.onGroupItemLoad(info, args);
                    }

                }
            };
        }

    }

    public void bindBrickOnEvent(Object target, View view, BrickInfo info) {
        this.bindEventHandler((VideoEffectFilterFragment)target, info, view);
    }
}

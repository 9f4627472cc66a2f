/*
 * Connects magic item views to a VideoEffectMagicFragment through the brick framework. Clicks on
 * "magicItem" bricks go to onMagicItemClick, long clicks are reported as not handled, and the
 * view's event handler forwards code 0 to onMagicItemEvent. The view passed for that type must be
 * a MagicItemView.
 */
package com.duowan.minivideo.main.camera.edit;

import android.view.View;

import com.duowan.minivideo.main.camera.edit.item.MagicItemView;

import yang.brickfw.AbstractBrickEventBinder;
import yang.brickfw.BrickInfo;
import yang.brickfw.IBrickEventHandler;

public class MagicBrickEventBinder extends AbstractBrickEventBinder {
    /**
     * Bricks of any other type get a listener that does nothing when clicked.
     */
    private void handleItemClick(VideoEffectMagicFragment fragment, BrickInfo info, View view) {
        if (info.getType().equals("magicItem")) {
            fragment.onMagicItemClick(info, (MagicItemView)view);
        }

    }

    public void bindBrickOnItemClick(Object target, View view, BrickInfo info) {
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View clicked) {
                MagicBrickEventBinder.this.handleItemClick((VideoEffectMagicFragment)target, info, view);
            }
        });
    }

    /**
     * Always false, so the long click is never consumed.
     */
    private boolean handleItemLongClick(VideoEffectMagicFragment fragment, BrickInfo info, View view) {
        return false;
    }

    public void bindBrickOnItemLongClick(Object target, View view, BrickInfo info) {
        view.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View clicked) {
                return MagicBrickEventBinder.this.handleItemLongClick((VideoEffectMagicFragment)target, info, view);
            }
        });
    }

    /**
     * Any code other than 0 that reaches this handler is dropped, and views of other types keep
     * whatever handler they had.
     */
    private void bindEventHandler(VideoEffectMagicFragment fragment, BrickInfo info, View view) {
        if (info.getType().equals("magicItem")) {
            ((MagicItemView)view).eventHandler = new IBrickEventHandler() {
                public void handleBrickEvent(int event, Object... args) {
                    if (event == 0) {
                        fragment.onMagicItemEvent(info, args);
                    }

                }
            };
        }

    }

    public void bindBrickOnEvent(Object target, View view, BrickInfo info) {
        this.bindEventHandler((VideoEffectMagicFragment)target, info, view);
    }
}

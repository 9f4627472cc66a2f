/*
 * Wires user input on game type bricks to a GameTypeComponent. Click and long-click listeners are
 * set on the brick view, and the brick event hook installs a handler on GameTypeItem views. That
 * handler forwards event id 100 to the component's onBrickClick together with the brick info.
 */
package com.duowan.minivideo.main.camera.record.game.compoent;

import android.view.View;

import yang.brickfw.AbstractBrickEventBinder;
import yang.brickfw.BrickInfo;
import yang.brickfw.IBrickEventHandler;

public class GameTypeBrickBinder extends AbstractBrickEventBinder {

    @Override
    public void bindBrickOnItemClick(final Object component, final View view, final BrickInfo info) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The component is cast when the click happens, not when the listener is bound, so
                // a wrong component type only fails on the first click.
                handleItemClick((GameTypeComponent) component, info, view);
            }
        });
    }

    private void handleItemClick(GameTypeComponent component, BrickInfo info, View view) {
    }

    @Override
    public void bindBrickOnItemLongClick(final Object component, final View view, final BrickInfo info) {
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The listener returns handleItemLongClick's result; because that is false,
                // Android treats the long press as not consumed.
                return handleItemLongClick((GameTypeComponent) component, info, view);
            }
        });
    }

    private boolean handleItemLongClick(GameTypeComponent component, BrickInfo info, View view) {
        return false;
    }


    private void bindItemEvent(final GameTypeComponent component, final BrickInfo info, final View view) {
        // Only bricks of the GameTypeHolder type get a handler; the cast to GameTypeItem relies on
        // that view being the one GameTypeBuilder wraps in its holders.
        if (info.getType().equals(GameTypeHolder.GAME_TYPE_ITEM_TYPE)) {
            GameTypeItem item = (GameTypeItem) view;
            item.eventHandler = new IBrickEventHandler() {
                @Override
                public void handleBrickEvent(int eventID, Object... params) {
                    // Only id 100 is acted on, and the raw params are passed through unchanged
                    // with the brick info; any other id is ignored.
                    switch (eventID) {
                        case 100:
                            component.onBrickClick(info, params);
                            break;
                    }
                }
            };
        }
    }

    @Override
    public void bindBrickOnEvent(Object component, View view, BrickInfo info) {
        // The component is cast before any check on the brick type, so it must be a
        // GameTypeComponent even for bricks that get no handler.
        bindItemEvent((GameTypeComponent) component, info, view);
    }

}

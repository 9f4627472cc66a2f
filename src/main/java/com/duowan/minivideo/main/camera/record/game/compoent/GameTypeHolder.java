/*
 * Brick holder for game type entries: it keeps its GameTypeItem view and, on each bind, passes it
 * the GameItem carried in the brick info's extra.
 */
package com.duowan.minivideo.main.camera.record.game.compoent;

import com.duowan.minivideo.main.camera.record.game.data.GameItem;

import yang.brickfw.AbstractBrickHolder;
import yang.brickfw.BrickHolder;
import yang.brickfw.BrickInfo;

@BrickHolder(GameTypeHolder.GAME_TYPE_ITEM_TYPE)
public class GameTypeHolder extends AbstractBrickHolder {

    public static final String GAME_TYPE_ITEM_TYPE = "GAME_TYPE_ITEM_TYPE";
    /**
     * The same view handed to the base holder, kept with its concrete type so that setData can be
     * called.
     */
    private GameTypeItem item;

    public GameTypeHolder(GameTypeItem item) {
        super(item);
        this.item = item;
    }

    @Override
    public void setBrickInfo(BrickInfo info) {
        // The extra must be a GameItem; any other object throws ClassCastException here.
        GameItem cat = (GameItem) info.getExtra();
        item.setData(cat);
    }
}

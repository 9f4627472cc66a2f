/*
 * Brick holder for guide entries: it keeps its GuideItem view and, on each bind, passes it the
 * GuideImage carried in the brick info's extra.
 */
package com.duowan.minivideo.main.camera.record.game.compoent;

import com.duowan.minivideo.main.camera.record.game.data.GuideImage;

import yang.brickfw.AbstractBrickHolder;
import yang.brickfw.BrickHolder;
import yang.brickfw.BrickInfo;

@BrickHolder(GuideHolder.GAME_GUIDE_ITEM_TYPE)
public class GuideHolder extends AbstractBrickHolder {

    public static final String GAME_GUIDE_ITEM_TYPE = "GAME_GUIDE_ITEM_TYPE";
    private GuideItem item;

    public GuideHolder(GuideItem item) {
        super(item);
        this.item = item;
    }

    @Override
    public void setBrickInfo(BrickInfo info) {
        // The extra must be a GuideImage, otherwise this cast throws ClassCastException.
        GuideImage cat = (GuideImage) info.getExtra();
        item.setData(cat);
    }
}

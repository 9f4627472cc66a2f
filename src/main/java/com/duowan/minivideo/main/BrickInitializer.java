/*
 * Fills the two lookup maps of the brick framework: item type keys to builder instances, and
 * screen class names to event binders. Both methods clear the given map first, so a call replaces
 * earlier entries instead of merging with them.
 */
package com.duowan.minivideo.main;

import com.duowan.minivideo.main.camera.edit.EffectFilterBrickBinder;
import com.duowan.minivideo.main.camera.edit.MagicBrickEventBinder;
import com.duowan.minivideo.main.camera.edit.item.EffectItemBuilder;
import com.duowan.minivideo.main.camera.edit.item.EffectGroupItemBuilder;
import com.duowan.minivideo.main.camera.edit.item.MagicItemBuilder;
import com.duowan.minivideo.main.camera.record.game.compoent.GameTypeBrickBinder;
import com.duowan.minivideo.main.camera.record.game.compoent.GameTypeBuilder;
import com.duowan.minivideo.main.camera.record.game.compoent.GuideBuilder;

import java.util.Map;

import yang.brickfw.AbstractBrickBuilder;
import yang.brickfw.AbstractBrickEventBinder;

/**
 * Brick框架初始化
 */

public class BrickInitializer {

    /**
     * Registers five builders, and every call creates new builder instances.
     */
    public static void initBrickBuilderMap(Map<String, AbstractBrickBuilder> brickBuilderMap) {
        brickBuilderMap.clear();
        brickBuilderMap.put("effectItem", new EffectItemBuilder());
        brickBuilderMap.put("GAME_TYPE_ITEM_TYPE", new GameTypeBuilder());
        brickBuilderMap.put("magicItem", new MagicItemBuilder());
        brickBuilderMap.put("GAME_GUIDE_ITEM_TYPE", new GuideBuilder());
        brickBuilderMap.put("effectGroupItem", new EffectGroupItemBuilder());
    }

    /**
     * Keys are fully qualified class names written as strings, so the compiler does not catch a
     * move or rename of those classes, and the old key stays in place.
     */
    public static void initBrickBinderMap(Map<String, AbstractBrickEventBinder> brickBinderMap) {
        brickBinderMap.clear();
        // Magic页面事件订阅
        brickBinderMap.put("com.duowan.minivideo.main.camera.edit.VideoEffectMagicFragment", new MagicBrickEventBinder());
        // 滤镜页面绑定
        brickBinderMap.put("com.duowan.minivideo.main.camera.edit.VideoEffectFilterFragment", new EffectFilterBrickBinder());
        // 游戏 组件绑定
        brickBinderMap.put("com.duowan.minivideo.main.camera.record.game.compoent.GameTypeComponent", new GameTypeBrickBinder());
    }
}

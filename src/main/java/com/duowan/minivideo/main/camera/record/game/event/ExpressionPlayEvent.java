/*
 * Carries an expression to play, either built from a GameItem or handed in ready-made; the second
 * constructor leaves item null.
 */
package com.duowan.minivideo.main.camera.record.game.event;

import com.duowan.minivideo.main.camera.record.game.data.GameDataUtils;
import com.duowan.minivideo.main.camera.record.game.data.GameItem;
import com.duowan.minivideo.main.expression.ExpressionExtInfo;
import com.duowan.minivideo.main.expression.ExpressionInfo;

/**
 * expression item select event
 */
public class ExpressionPlayEvent {
    public GameItem item;
    public ExpressionExtInfo expression;


    public ExpressionPlayEvent(GameItem item) {
        this.item = item;

        // Converts the item, then fills the resource paths from the directory keyed by the
        // expression's md5.
        ExpressionInfo info = GameDataUtils.toExpressionInfo(item);
        expression = new ExpressionExtInfo();
        expression.expressionInfo = info;
        GameDataUtils.fillResourcePaths(info, GameDataUtils.getSubDir(info.md5), expression);
    }

    public ExpressionPlayEvent(ExpressionExtInfo expression) {
        this.expression = expression;
    }

}

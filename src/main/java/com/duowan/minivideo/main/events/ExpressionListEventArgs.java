/*
 * Bundles a list of ExpressionInfo items with one accompanying string for event receivers; neither
 * value is checked for null.
 */
package com.duowan.minivideo.main.events;

import com.duowan.minivideo.main.expression.ExpressionInfo;

import java.util.ArrayList;

/**
 * Event arguments for sticker info list.
 */
public final class ExpressionListEventArgs {
    private final ArrayList<ExpressionInfo> expressions;
    private final String text;

    public ExpressionListEventArgs(ArrayList<ExpressionInfo> stickerList, String text) {
        // The caller's ArrayList itself is kept, not a copy, so getExpressions returns that same
        // list and later edits by either side are shared.
        this.expressions = stickerList;
        this.text = text;
    }

    public ArrayList<ExpressionInfo> getExpressions() {
        return this.expressions;
    }

    public String getText() {
        return this.text;
    }
}

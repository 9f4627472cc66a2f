/*
 * Immutable wrapper that passes a list of ExpressionTypeInfo entries to event receivers.
 */
package com.duowan.minivideo.main.events;

import com.duowan.minivideo.main.expression.ExpressionTypeInfo;

import java.util.ArrayList;

/**
 * Event arguments for sticker category list.
 */
public final class ExpressionTypeListEventArgs {
    private final ArrayList<ExpressionTypeInfo> expressionTypes;

    public ExpressionTypeListEventArgs(ArrayList<ExpressionTypeInfo> expressionTypes) {
        // Keeps the caller's list object, not a copy, so later changes to it stay visible through
        // getExpressionTypes.
        this.expressionTypes = expressionTypes;
    }

    public ArrayList<ExpressionTypeInfo> getExpressionTypes() {
        return this.expressionTypes;
    }
}

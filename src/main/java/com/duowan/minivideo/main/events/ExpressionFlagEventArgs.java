/*
 * Immutable pair of a boolean and an ExpressionExtInfo, both fixed at construction and passed
 * together to event receivers.
 */
package com.duowan.minivideo.main.events;

import com.duowan.minivideo.main.expression.ExpressionExtInfo;

/**
 * Event arguments for Flag.
 */
public final class ExpressionFlagEventArgs {
    private final boolean flag;
    /**
     * Held by reference and not checked, so it may be null and receivers see later changes to the
     * same object.
     */
    private final ExpressionExtInfo expressionGroup;

    public ExpressionFlagEventArgs(boolean flag, ExpressionExtInfo expressionGroup) {
        this.flag = flag;
        this.expressionGroup = expressionGroup;
    }

    public boolean getFlag() {
        return this.flag;
    }

    public ExpressionExtInfo getExpressionGroup() {
        return this.expressionGroup;
    }
}

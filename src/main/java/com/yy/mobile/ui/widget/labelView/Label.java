/*
 * Holds one label's settings as public mutable fields with defaults (white text, white 14 sp
 * delete mark); nothing here validates the values or reacts when they change.
 */
package com.yy.mobile.ui.widget.labelView;

import android.graphics.Color;

/**
 * One label of a {@link LabelView}: its text and look, and whether it shows a delete mark.
 */
public class Label {

    public String text;

    public int tagTextColor = Color.WHITE;

    /** Text size in sp; 0 keeps the layout's size. */
    public float tagTextSize;

    public boolean isDeletable;

    /** Text of the delete mark. */
    public String deleteIcon = "×";

    public int deleteIndicatorColor = Color.WHITE;

    /** Size of the delete mark in sp. */
    public float deleteIndicatorSize = 14;
}

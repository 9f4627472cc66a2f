/*
 * A horizontal LinearLayout bar whose constructors all funnel into the three-argument one. That
 * constructor reads an active color and a background color from XML attributes, then inflates the
 * bar's layout into itself. The colors are read before inflation, so both are set by the time the
 * child views exist.
 */
package com.duowan.baseui.bottomnavi;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.duowan.baseui.R;

import java.util.ArrayList;
import java.util.List;

public class BottomNavigationBar extends LinearLayout {

    private List<BottomNavigationItem> items = new ArrayList<>();

    private List<BottomNavigationTab> tabs = new ArrayList<>();

    private List<BottomNavigationTab> selectedTabs = new ArrayList<>();

    private int activeColor;
    private int backgroundColor;

    public BottomNavigationBar(Context context) {
        this(context, null);
    }

    public BottomNavigationBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomNavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initView();
    }

    /**
     * Falls back to black for the active color and white for the background when an attribute is
     * absent, and also when the view is built from code with null attrs.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.getTheme()
                    .obtainStyledAttributes(attrs, R.styleable.BottomNavigationBar, 0, 0);
            activeColor = typedArray.getColor(R.styleable.BottomNavigationBar_bnbActiveColor, Color.BLACK);
            backgroundColor = typedArray.getColor(R.styleable.BottomNavigationBar_bnbBackgroundColor, Color.WHITE);
            typedArray.recycle();
        } else {
            activeColor = Color.BLACK;
            backgroundColor = Color.WHITE;
        }
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_bottom_navigation_bar, this);
    }
}

/*
 * One tab of a bottom navigation bar: it inflates a layout holding a text view and an icon view,
 * then shows or hides the text according to its display mode. Only setMode changes what is on
 * screen. The other public setters record the text, position, colors and resource ids in fields
 * for callers to read back.
 */
package com.duowan.baseui.bottomnavi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.baseui.R;

public class BottomNavigationTab extends LinearLayout {

    private TextView textView;
    private ImageView iconView;

    private String text;
    /**
     * Defaults to ICON_AND_TEXT. Field initializers run before the constructor body, so the first
     * refreshMode call from initView shows the text.
     */
    private BottomNavigationItem.Mode mode = BottomNavigationItem.Mode.ICON_AND_TEXT;
    private int position;
    private int selectRes;
    private int unSelectRes;
    private int activeColor;
    private int backgroundColor;

    private boolean simpleClick;

    public BottomNavigationTab(Context context) {
        this(context, null);
    }

    public BottomNavigationTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomNavigationTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View view = inflate(getContext(), R.layout.layout_bottom_navigation_tab, this);
        textView = (TextView) view.findViewById(R.id.text);
        iconView = (ImageView) view.findViewById(R.id.icon);
        // Must come after the findViewById calls, since refreshMode dereferences textView.
        refreshMode();
    }

    public int getSelectRes() {
        return selectRes;
    }

    public void setSelectRes(int selectRes) {
        this.selectRes = selectRes;
    }

    public int getUnSelectRes() {
        return unSelectRes;
    }

    public void setUnSelectRes(int unSelectRes) {
        this.unSelectRes = unSelectRes;
    }

    public BottomNavigationItem.Mode getMode() {
        return mode;
    }

    public void setMode(BottomNavigationItem.Mode mode) {
        this.mode = mode;
        refreshMode();
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Overrides View.setBackgroundColor without calling super, so this only stores the color and
     * leaves the view's drawn background unchanged.
     */
    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getActiveColor() {
        return activeColor;
    }

    public void setActiveColor(int activeColor) {
        this.activeColor = activeColor;
    }

    private void setIconRes(int iconRes) {
        iconView.setImageResource(iconRes);
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setSimpleClick(boolean simpleClick) {
        this.simpleClick = simpleClick;
    }

    /**
     * ICON uses GONE so the hidden text takes no layout space; any other mode value leaves the
     * current visibility as it was.
     */
    private void refreshMode() {
        switch (mode) {
            case ICON:
                textView.setVisibility(GONE);
                break;
            case ICON_AND_TEXT:
                textView.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }
}

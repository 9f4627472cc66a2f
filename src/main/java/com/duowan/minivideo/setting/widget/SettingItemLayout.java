/*
 * Provides a settings-row view that inflates a shared item layout into itself and shows a title on
 * the left. The constructor reads the title from the leftTitle XML attribute before inflating the
 * layout. setLeftTitle can replace the title later.
 */
package com.duowan.minivideo.setting.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.minivideo.main.R;

/**
 * 设置item
 */
public class SettingItemLayout extends RelativeLayout {

    private String leftTitle;
    private TextView titleView;

    public SettingItemLayout(Context context) {
        this(context, null);
    }

    public SettingItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read first because initView applies leftTitle straight after inflation;
        // swapping the calls would leave the XML title unapplied.
        parseAttributes(context, attrs);
        initView(context);
    }

    private void parseAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,
                    R.styleable.SettingItemLayout, 0, 0);
            leftTitle = typedArray.getString(R.styleable.SettingItemLayout_leftTitle);
            // The title string has already been read out, so the TypedArray can go back to the
            // pool here.
            typedArray.recycle();
        }
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this as root attaches the inflated children to this view and returns this view
        // itself, so the cast is on this layout.
        RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(R.layout.main_setting_item_layout, this);
        titleView = (TextView) relativeLayout.findViewById(R.id.item_left_title);
        // A missing or empty attribute keeps whatever text the inflated layout defines.
        if (!TextUtils.isEmpty(leftTitle)) {
            titleView.setText(leftTitle);
        }
    }

    public void setLeftTitle(String content) {
        titleView.setText(content);
    }
}

/*
 * Renders one effect as a round thumbnail with a name, a tinted inner circle, and download,
 * progress, component and selection indicators driven by the item's state. setData resets every
 * indicator and disables the icon, then re-enables parts by state. NONE requests a download, at
 * once when online or on an overlay tap when offline. DOWNLOADED sends the request without a tap,
 * DOWNLOADING and EXACTING show the stored progress, and any other state counts as ready. Ready
 * icons report touches as brick events: 1 on press, and 2 on release or cancel.
 */
package com.duowan.minivideo.main.camera.edit.item;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.basesdk.image.ImageLoader2;
import com.duowan.basesdk.util.NetworkUtil;
import com.duowan.minivideo.expose.ftw.CircleProgressBar;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.edit.model.LocalEffectItem;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.yy.mobile.imageloader.transform.GlideCircleTransform;
import com.yy.mobile.util.log.MLog;

import yang.brickfw.BrickEventHandler;
import yang.brickfw.BrickView;
import yang.brickfw.IBrickEventHandler;
import yang.brickfw.SetBrickData;

/**
 * Effect item
 *
 * @see EffectItemHolder
 */
@BrickView("effectItem")
public class EffectItemView extends FrameLayout {

    /**
     * Every dispatch checks this for null, and no event is sent while it is unset.
     */
    @BrickEventHandler("effectItem")
    public IBrickEventHandler eventHandler;

    private ImageView iconView;
    private View outerCircleView;
    private View innerCircleView;
    private TextView nameView;
    private CircleProgressBar progressBar;
    private FrameLayout downloadView;
    /**
     * Badge shown only for ready items whose hasComponent is true.
     */
    private ImageView componentView;

    public EffectItemView(Context context) {
        super(context);
        initView();
    }

    public EffectItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View view = inflate(getContext(), R.layout.item_video_effect_filter, this);
        iconView = view.findViewById(R.id.item_edit_filter_icon);
        outerCircleView = view.findViewById(R.id.item_edit_filter_icon_outer_circle);
        innerCircleView = view.findViewById(R.id.item_edit_filter_icon_inner_circle);
        nameView = view.findViewById(R.id.item_edit_filter_name);
        progressBar = view.findViewById(R.id.item_edit_filter_progress);
        downloadView = view.findViewById(R.id.item_edit_filter_download);
        componentView = view.findViewById(R.id.item_edit_filter_component);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            iconView.setOutlineProvider(new ViewOutlineProvider() {
                @SuppressLint("NewApi")
                @Override
                public void getOutline(View view, Outline outline) {
                    // Radius of half the width turns a square icon into a circle, e.g. 120x120
                    // gets radius 60.
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), view.getWidth() / 2);
                }
            });
            iconView.setClipToOutline(true);
        }
    }

    @SetBrickData("effectItem")
    public void setData(LocalEffectItem item) {
        // The icon stays disabled unless the ready branch at the end re-enables it.
        iconView.setEnabled(false);

        downloadView.setVisibility(INVISIBLE);
        progressBar.setVisibility(INVISIBLE);
        componentView.setVisibility(INVISIBLE);
        outerCircleView.setVisibility(GONE);
        setSelected(false);

        // The name and inner-circle tint are applied before the state branches, so every state
        // shows them.
        nameView.setText(item.info.name);
        // 应用颜色
        applyExtendColor(innerCircleView, item);

        // thumb
        ImageLoader2.loadImage(item.info.thumb, iconView, R.color.effect_item_default_bg_color);
        // 设置状态
        if (item.state == LocalEffectItem.LOCAL_EFFECT_STATE_NONE) {
            // With no usable connection, nothing is requested until the overlay is tapped; the tap
            // then hides the overlay and shows the ring.
            if (NetworkUtil.isConnectionUsable()) {    // 有网络
                // 开始下载
                progressBar.setVisibility(VISIBLE);
                // dispatch download event
                if (eventHandler != null) {
                    eventHandler.handleBrickEvent(0);
                }
            } else {
                // 请求网络
                downloadView.setVisibility(VISIBLE);
                downloadView.setOnClickListener(view -> {
                    // dispatch download event
                    if (eventHandler != null) {
                        eventHandler.handleBrickEvent(0);
                    }
                    downloadView.setVisibility(INVISIBLE);
                    progressBar.setVisibility(VISIBLE);
                });
            }
        } else if (item.state == LocalEffectItem.LOCAL_EFFECT_STATE_DOWNLOADED) {
            // dispatch download event
            if (eventHandler != null) {
                // DOWNLOADED dispatches event 0 without any tap and without showing progress.
                eventHandler.handleBrickEvent(0);
            }
        } else if (item.state == LocalEffectItem.LOCAL_EFFECT_STATE_DOWNLOADING
                || item.state == LocalEffectItem.LOCAL_EFFECT_STATE_EXACTING) {
            // 先显示静态背景
            ImageLoader2.loadImage(item.info.thumb, iconView, R.color.effect_item_default_bg_color);
            // 显示进度条
            progressBar.setVisibility(VISIBLE);
            // 显示历史进度
            progressBar.setProgress(item.downloadPercent);
        } else {
            if (item.hasComponent) {
                componentView.setVisibility(VISIBLE);
            }
            iconView.setEnabled(true);

            // 不支持动态图，展示图片
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                ImageLoader2.loadTransformedImage(item.info.thumb, iconView, 0, false, new GlideCircleTransform());
            } else {
                if (!TextUtils.isEmpty(item.info.dynamicThumb)) {
                    ImageLoader2.loadAnimatedImage(item.info.dynamicThumb, iconView, iconView.getDrawable());
                } else {
                    // Unlike the other static loads, this call passes no placeholder color.
                    ImageLoader2.loadImage(item.info.thumb, iconView);
                }
            }

            // Returning true for ACTION_DOWN consumes the gesture, so the later UP or CANCEL of
            // the same touch reaches this listener too.
            iconView.setOnTouchListener((v, event) -> {
                MLog.debug("EffectItemView", "hover");
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (eventHandler != null) {
                            // Event 1 carries this cell plus the inner and outer circles; event 2
                            // below carries only the cell and the inner circle.
                            eventHandler.handleBrickEvent(1, this, innerCircleView, outerCircleView);
                        }
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                        MLog.debug("EffectItemView", "hover cancel");
                        // fall through: a cancel also ends the hover
                    case MotionEvent.ACTION_UP:
                        MLog.debug("EffectItemView", "hover end");
                        if (eventHandler != null) {
                            eventHandler.handleBrickEvent(2, this, innerCircleView);
                        }
                        return true;
                }

                // MOVE and other actions return false and are left unconsumed.
                return false;
            });

            MLog.debug("EffectItemView", "effectItem [name:%s][selected:%b]", item.info.name, item.selected);
            setSelected(item.selected);

            // The outer ring is visible only when item.selected is true.
            outerCircleView.setVisibility(item.selected ? VISIBLE : GONE);
        }
    }

    /**
     * Draws an oval tint only when info.extend is non-empty and its JSON object has a color key.
     * The color drawn is item.signColor with reduced alpha; the JSON value itself appears only in
     * the warning log.
     */
    private void applyExtendColor(View target, LocalEffectItem item) {
        if (!TextUtils.isEmpty(item.info.extend)) {
            JsonElement jsonObj = new JsonParser().parse(item.info.extend).getAsJsonObject().get("color");
            if (jsonObj != null) {
                // An IllegalArgumentException raised in this block is logged with the raw color
                // value, and the background is left as it was.
                try {
                    // set local color
                    int color = colorWithAlpha(item.signColor, 127);
                    // set background
                    ShapeDrawable oval = new ShapeDrawable();
                    oval.setShape(new OvalShape());
                    oval.getPaint().setColor(color);
                    target.setBackground(oval);
                } catch (IllegalArgumentException e) {
                    // 无效的颜色直接跳过
                    MLog.warn("EffectItemView", "parse color fail [id:%d][color:%s]",
                            item.info.id, jsonObj.getAsString());
                }
            }
        }
    }

    /**
     * Builds an ARGB int: alpha is a fraction scaled by 255 and truncated, and the RGB bytes are
     * masked out of rgbColor. For example, 0x3366CC with alpha 0.5 gives alpha 127, red 0x33,
     * green 0x66 and blue 0xCC. Any top byte of rgbColor is ignored.
     */
    private static int colorWithAlpha(int rgbColor, float alpha) {
        return Color.argb((int) (255 * alpha), (0xff0000 & rgbColor) >> 16, (0xff00 & rgbColor) >> 8, 0xff & rgbColor);
    }
}

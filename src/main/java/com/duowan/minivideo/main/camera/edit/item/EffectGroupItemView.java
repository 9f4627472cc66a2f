/*
 * Renders one effect group as a round thumbnail with a name. Depending on the item's download
 * state, it also shows a progress ring, a tap-to-download overlay or a selection ring. Each
 * setData call first resets click, selection and overlay visibility and then sets them from the
 * item, so a view bound again keeps nothing from its earlier item. Download requests leave through
 * eventHandler as brick event 0, either at once or when the overlay is tapped.
 */
package com.duowan.minivideo.main.camera.edit.item;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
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
import com.yy.mobile.imageloader.transform.GlideCircleTransform;
import com.yy.mobile.util.log.MLog;

import yang.brickfw.BrickEventHandler;
import yang.brickfw.BrickView;
import yang.brickfw.IBrickEventHandler;
import yang.brickfw.SetBrickData;

/**
 * Effect group item view
 *
 * @see EffectGroupItemHolder
 */
@BrickView("effectGroupItem")
public class EffectGroupItemView extends FrameLayout {

    /**
     * Each use of this public field is null-checked, and no event is sent while it is null.
     */
    @BrickEventHandler("effectGroupItem")
    public IBrickEventHandler eventHandler;

    private ImageView iconView;
    private View outerCircleView;
    private TextView nameView;
    private CircleProgressBar progressBar;
    private FrameLayout downloadView;

    public EffectGroupItemView(Context context) {
        super(context);
        initView();
    }

    public EffectGroupItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View view = inflate(getContext(), R.layout.item_video_effect_group, this);
        outerCircleView = view.findViewById(R.id.item_edit_filter_icon_outer_circle);
        iconView = view.findViewById(R.id.item_edit_magic_icon);
        nameView = view.findViewById(R.id.item_edit_magic_name);
        progressBar = view.findViewById(R.id.item_edit_magic_progress);
        downloadView = view.findViewById(R.id.item_edit_magic_download);

        // Outline clipping needs API 21, so older devices get an unclipped icon here and rely on
        // the circle transform in setData.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            iconView.setOutlineProvider(new ViewOutlineProvider() {
                @SuppressLint("NewApi")
                @Override
                public void getOutline(View view, Outline outline) {
                    // A corner radius of half the width clips a square icon to a circle, e.g. a
                    // 96x96 icon gets radius 48.
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), view.getWidth() / 2);
                }
            });
            iconView.setClipToOutline(true);
        }
    }

    @SetBrickData("effectGroupItem")
    public void setData(LocalEffectItem item) {
        // The cell stays unclickable unless the final ready branch turns clicks back on.
        setClickable(false);
        // 取消选中
        setSelected(false);
        // 清状态
        progressBar.setVisibility(INVISIBLE);
        downloadView.setVisibility(INVISIBLE);
        outerCircleView.setVisibility(GONE);
        // 标题
        nameView.setText(item.info.name);
        MLog.debug("EffectGroupItemView", "onBindViewHolder [effectId:%d][name:%s][state:%d]",
                item.info.id, item.info.name, item.state);
        // thumb
        ImageLoader2.loadImage(item.info.thumb, iconView, R.color.effect_item_default_bg_color);
        // 设置状态
        if (item.state == LocalEffectItem.LOCAL_EFFECT_STATE_NONE) {
            // In state NONE, a usable connection sends the download request and shows the ring
            // straight away. Offline, the same request waits for a tap on the overlay, which then
            // swaps the overlay for the ring.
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
                // DOWNLOADED sends the same event 0 as a fresh download, but without a tap and
                // without showing the ring.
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
            // Any state other than NONE, DOWNLOADED, DOWNLOADING or EXACTING is treated as ready:
            // the cell becomes clickable, loads its best thumbnail and reflects item.selected.
            setClickable(true);

            // 不支持动态图，展示图片
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // Below API 21 there is no outline clipping, so the static thumb is circled by
                // GlideCircleTransform and dynamicThumb is not used.
                ImageLoader2.loadTransformedImage(item.info.thumb, iconView, 0, false, new GlideCircleTransform());
            } else if (!TextUtils.isEmpty(item.info.dynamicThumb)){
                // Passes the drawable currently in iconView, the static thumb requested above,
                // along with the animated image URL.
                ImageLoader2.loadAnimatedImage(item.info.dynamicThumb, iconView, iconView.getDrawable());
            } else {
                ImageLoader2.loadImage(item.info.thumb, iconView, R.color.effect_item_default_bg_color);
            }

            setSelected(item.selected);

            // For ready items the outer ring follows the selected flag; in every other state it
            // stays GONE from the reset at the top.
            outerCircleView.setVisibility(item.selected ? VISIBLE : GONE);
        }
    }
}

/*
 * Renders one magic effect as a rounded-corner thumbnail with a name, download and progress
 * overlays, and a sound badge. setData clears click, selection, name and overlays, then branches
 * on the item's download state. NONE requests a download through brick event 0 carrying the item,
 * at once when online or on an overlay tap when offline. DOWNLOADED sends event 0 without the
 * item, and DOWNLOADING and EXACTING show the stored percentage. Any other state is treated as
 * ready, clickable and selectable. Unlike the effect cells, it draws no selection ring and sets no
 * touch listener.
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
import com.yy.mobile.util.log.MLog;

import yang.brickfw.BrickEventHandler;
import yang.brickfw.BrickView;
import yang.brickfw.IBrickEventHandler;
import yang.brickfw.SetBrickData;

/**
 * Magic item
 *
 * @see MagicItemHolder
 */
@BrickView("magicItem")
public class MagicItemView extends FrameLayout {

    /**
     * Each dispatch checks this for null, and nothing is sent while it is unset.
     */
    @BrickEventHandler("magicItem")
    public IBrickEventHandler eventHandler;

    private ImageView iconView;
    private TextView nameView;
    private CircleProgressBar progressBar;
    private FrameLayout downloadView;
    /**
     * Badge shown only for ready items whose hasSound is true.
     */
    private ImageView soundView;

    public MagicItemView(Context context) {
        super(context);
        initView();
    }

    public MagicItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View view = inflate(getContext(), R.layout.item_video_effect_magic, this);
        iconView = view.findViewById(R.id.item_edit_magic_icon);
        nameView = view.findViewById(R.id.item_edit_magic_name);
        progressBar = view.findViewById(R.id.item_edit_magic_progress);
        soundView = view.findViewById(R.id.item_edit_magic_sound);
        downloadView = view.findViewById(R.id.item_edit_magic_download);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            iconView.setOutlineProvider(new ViewOutlineProvider() {
                @SuppressLint("NewApi")
                @Override
                public void getOutline(View view, Outline outline) {
                    // A fixed 10-pixel corner radius gives rounded corners, not the circle used by
                    // the effect cells.
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), 10);
                }
            });
            iconView.setClipToOutline(true);
        }
    }

    @SetBrickData("magicItem")
    public void setData(LocalEffectItem item) {
        // Clicks stay off unless the final ready branch enables them.
        setClickable(false);
        // 取消选中
        setSelected(false);
        // 名字
        nameView.setText(null);
        // 清状态
        progressBar.setVisibility(INVISIBLE);
        soundView.setVisibility(INVISIBLE);
        soundView.setVisibility(INVISIBLE);
        downloadView.setVisibility(INVISIBLE);
        // 设置名字
        nameView.setText(item.info.name);
        MLog.debug("MagicItemView", "onBindViewHolder [effectId:%d][name:%s][state:%d]",
                item.info.id, item.info.name, item.state);
        // 缩略图
        ImageLoader2.loadImage(item.info.thumb, iconView, R.color.effect_item_default_bg_color);
        // 设置状态
        if (item.state == LocalEffectItem.LOCAL_EFFECT_STATE_NONE) {
            if (NetworkUtil.isConnectionUsable()) {    // 有网络
                // 开始下载
                progressBar.setVisibility(VISIBLE);
                // dispatch download event
                if (eventHandler != null) {
                    // Here event 0 carries the item, so the handler receives the item being
                    // downloaded.
                    eventHandler.handleBrickEvent(0, item);
                }
            } else {
                // 请求网络
                downloadView.setVisibility(VISIBLE);
                downloadView.setOnClickListener(view -> {
                    // dispatch download event
                    if (eventHandler != null) {
                        // The overlay tap sends the same item-carrying request and then swaps the
                        // overlay for the progress ring.
                        eventHandler.handleBrickEvent(0, item);
                    }
                    downloadView.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                });
            }
        } else if (item.state == LocalEffectItem.LOCAL_EFFECT_STATE_DOWNLOADED) {
            // dispatch download event
            if (eventHandler != null) {
                // This DOWNLOADED dispatch carries no item, unlike the NONE dispatches above.
                eventHandler.handleBrickEvent(0);
            }
        } else if (item.state == LocalEffectItem.LOCAL_EFFECT_STATE_DOWNLOADING
                || item.state == LocalEffectItem.LOCAL_EFFECT_STATE_EXACTING) {
            // 先显示静态背景
            ImageLoader2.loadImage(item.info.thumb, iconView, R.color.effect_item_default_bg_color);
            // 显示进度条
            progressBar.setVisibility(View.VISIBLE);
            // 显示历史进度
            progressBar.setProgress(item.downloadPercent);
        } else {
            // 可以点击
            setClickable(true);

            // 图片
            if (!TextUtils.isEmpty(item.info.dynamicThumb)) {
                // No API-level check here: when dynamicThumb is non-empty, the animated thumb is
                // loaded on every version.
                ImageLoader2.loadAnimatedImage(item.info.dynamicThumb, iconView, iconView.getDrawable());
            } else {
                ImageLoader2.loadImage(item.info.thumb, iconView, R.color.effect_item_default_bg_color);
            }

            // 音效
            if (item.hasSound) {
                soundView.setVisibility(VISIBLE);
            }

            // 设置选择状态
            setSelected(item.selected);
        }
    }
}

/*
 * Renders one game or expression entry in a brick-framework list: a thumbnail, a name, a tag icon,
 * a selection marker, a download icon and a rectangular download progress bar. On each bind,
 * setData first resets the click state and full opacity. It then picks the images, the tag and the
 * enabled state from the item's GameBean, and the progress and icon state from its download state.
 * setMusicItemEnable and setNormalEnable can disable the item using the PlayStateHolder and
 * ExpressionManager services, and disableItem then blocks clicks and fades the images. Clicks
 * reach the injected eventHandler as event 100, and updateDecoration sets the left divider from
 * the last bound item.
 */
package com.duowan.minivideo.main.camera.record.game.compoent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.image.ImageLoader2;
import com.duowan.baseui.widget.RectProgressBar;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.record.game.data.GameBean;
import com.duowan.minivideo.main.camera.record.game.data.GameItem;
import com.duowan.minivideo.main.camera.record.game.data.ItemExpandJson;
import com.duowan.minivideo.main.expression.ExpressionManager;
import com.duowan.minivideo.shenqu.PlayStateHolder;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.ui.utils.DimensUtils;
import com.yy.mobile.ui.widget.cropper.util.ImageViewUtil;
import com.yy.mobile.util.DimenConverter;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import yang.brickfw.BrickEventHandler;
import yang.brickfw.BrickView;
import yang.brickfw.DecorationInfo;
import yang.brickfw.IBrickEventHandler;
import yang.brickfw.IDecoration;
import yang.brickfw.SetBrickData;

@BrickView("GAME_TYPE_ITEM_TYPE")
public class GameTypeItem extends FrameLayout implements IDecoration {

    /**
     * Injected by the brick framework for this view type; it may still be null, so the click
     * listener checks it before use.
     */
    @BrickEventHandler(value = "GAME_TYPE_ITEM_TYPE")
    public IBrickEventHandler eventHandler;

    private Context context;
    private TextView nameView;
    private ImageView thumbView;
    private FrameLayout selectedLayout;
    private ImageView selectIcon;
    private ImageView progressBgView;
    private RectProgressBar progressBar;
    private ImageView downloadIcon;
    private ImageView tagIcon;

    /**
     * Clicks are forwarded only while this is true. disableItem clears it, and setData sets it
     * back to true on each bind.
     */
    private boolean clickEnabled = true;

    /**
     * Last item given to setData; updateDecoration reads it to size the divider and does nothing
     * before the first bind.
     */
    private GameItem gameItem;

    public GameTypeItem(Context context) {
        super(context);
        init(context);
    }

    public GameTypeItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private void init(Context context) {
        this.context = context;
        View view = inflate(context, R.layout.item_game_type, this);
        nameView = view.findViewById(R.id.tv_name);
        thumbView = view.findViewById(R.id.img_thumb);
        selectedLayout = view.findViewById(R.id.layout_selected);
        selectIcon = view.findViewById(R.id.img_select);
        progressBgView = view.findViewById(R.id.img_bg_progress);
        progressBar = view.findViewById(R.id.rect_progress);
        downloadIcon = view.findViewById(R.id.img_download);
        tagIcon = view.findViewById(R.id.img_tag_icon);
        // Outline clipping exists only from API 21, so older devices show square corners. The 1 dp
        // radius is converted to pixels each time the outline is built from the view's current
        // size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            thumbView.setOutlineProvider(new ViewOutlineProvider() {
                @SuppressLint("NewApi")
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DimenConverter.dip2px(GameTypeItem.this.context, 1));
                }
            });
            thumbView.setClipToOutline(true);
        }

        progressBgView = view.findViewById(R.id.img_bg_progress);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            progressBgView.setOutlineProvider(new ViewOutlineProvider() {
                @SuppressLint("NewApi")
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DimenConverter.dip2px(GameTypeItem.this.context, 1));
                }
            });
            progressBgView.setClipToOutline(true);
        }

        // The whole inflated layout is the click target; event code 100 is sent only while the
        // item is enabled and a handler is attached.
        view.setOnClickListener(view1 -> {
            if (clickEnabled && eventHandler != null) {
                eventHandler.handleBrickEvent(100);
            }
        });
    }

    @SetBrickData(value = "GAME_TYPE_ITEM_TYPE")
    public void setData(GameItem gameItem) {
        MLog.debug("GameTypeItem", "gameItem:" + gameItem);
        // A null item is ignored, so the view keeps whatever was bound before.
        if (gameItem != null) {
            this.gameItem = gameItem;
            // Resetting to enabled at alpha 255 on every bind keeps a disabled look from carrying
            // over from an earlier item; the checks below may disable it again.
            clickEnabled = true;
            ImageViewUtil.updateImageViewAlpha(thumbView, 255);
            ImageViewUtil.updateImageViewAlpha(tagIcon, 255);
            if (gameItem.getGameBean() != null) {
                // Uses recommendPic when it is present and falls back to thumb when it is empty,
                // with the buffer image as placeholder in both cases.
                if (!FP.empty(gameItem.getGameBean().recommendPic)) {
                    ImageLoader2.loadImage(gameItem.getGameBean().recommendPic, thumbView, R.drawable.panel_buffer_image);
                } else {
                    ImageLoader2.loadImage(gameItem.getGameBean().thumb, thumbView, R.drawable.panel_buffer_image);
                }
                nameView.setText(gameItem.getGameBean().name);
                // 控制声音表情与动态表情的图标
                setVoiceExpressionIcon(gameItem.getGameBean());

                ItemExpandJson expandJson = gameItem.getGameBean().getExpandJsonObj();
                // The break-point check applies only when expand data exists and itemEnable is 0.
                // Otherwise the item's enabled look is left as it is.
                if (expandJson != null && expandJson.itemEnable == ItemExpandJson.ITEM_UNABLE) {
                    setNormalEnable(gameItem.getGameBean());
                }
            }
            // The selected state goes to the layout for state-based drawables, and the check icon
            // is shown only for a selected item.
            selectedLayout.setSelected(gameItem.isSelected);
            if (gameItem.isSelected) {
                selectIcon.setVisibility(VISIBLE);
            } else {
                selectIcon.setVisibility(GONE);
            }

            // Only the downloading state shows the progress bar; every other state hides it and
            // shows the selection layout again.
            if (gameItem.downloadState == GameItem.DOWNLOAD_STATE_DOWNLOADING) {
                MLog.info("GameTypeItem", "gameItem showLoading");
                showLoading(gameItem);
            } else {
                MLog.info("GameTypeItem", "gameItem hideLoading");
                hideLoading();
            }

            // The download icon shows when nothing has been downloaded yet or the last attempt
            // failed; it is hidden in all other states.
            if (gameItem.downloadState == GameItem.DOWNLOAD_STATE_NONE
                    || gameItem.downloadState == GameItem.DOWNLOAD_STATE_ERROR) {
                downloadIcon.setVisibility(View.VISIBLE);
            } else {
                downloadIcon.setVisibility(View.GONE);
            }
        }
    }

    private void showLoading(GameItem gameItem) {
        // Takes the item's stored progress before showing the bar, so a bind in the middle of a
        // download starts from the stored value.
        progressBar.setProgress(gameItem.progeress);
        progressBar.setVisibility(VISIBLE);
        progressBgView.setVisibility(VISIBLE);
        // INVISIBLE rather than GONE keeps the selection layout's space while the progress shows.
        selectedLayout.setVisibility(View.INVISIBLE);
    }

    private void hideLoading() {
        progressBar.setVisibility(GONE);
        progressBgView.setVisibility(GONE);
        // Restores the selection layout that showLoading made invisible.
        selectedLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 控制表情的状态
     */
    private void setVoiceExpressionIcon(GameBean bean) {
        if (bean == null) {
            return;
        }
        String operationType = bean.operationType;
        // Operation types "1" and "2" pick different tag drawables, but both go through the music
        // availability check; any other value, null included, hides the tag.
        if ("1".equals(operationType)) {
            setTagIcon(R.drawable.icon_exp_with_music);
            setMusicItemEnable(bean);
        } else if ("2".equals(operationType)) {
            setTagIcon(R.drawable.icon_exp_change_music);
            setMusicItemEnable(bean);
        } else {
            tagIcon.setVisibility(View.GONE);
        }
    }

    private void setTagIcon(int resId) {
        tagIcon.setVisibility(View.VISIBLE);
        tagIcon.setImageResource(resId);
    }


    /**
     * Disables the item when the break-point count is positive or the expression manager
     * reports failure.
     */
    private void setMusicItemEnable(GameBean bean) {
        if (bean == null) {
            return;
        }

        // Starts at 0, meaning enabled. Break points set it to 2 and a failed expression manager
        // sets it to 3, with the later check winning, so when both hold the log shows 3. Any
        // positive value disables the item.
        int setMusicItemEnable = 0;
        PlayStateHolder holder = ServiceLocator.getService(PlayStateHolder.class);
        if (holder.getBreakPoints() > 0) {
            setMusicItemEnable = 2;
        }

        ExpressionManager manager = ServiceLocator.getService(ExpressionManager.class);
        if (manager.isFailed()) {
            setMusicItemEnable = 3;
        }

        if (setMusicItemEnable > 0) {
            MLog.info("GameTypeItem", "[setMusicItemEnable] music expression disable, setMusicItemEnable=" + setMusicItemEnable + ", id=" + bean.id);
            disableItem();
        }
    }

    /**
     * Same break-point rule as setMusicItemEnable, but without the expression manager check.
     */
    private void setNormalEnable(GameBean bean) {
        if (bean == null) {
            return;
        }

        PlayStateHolder holder = ServiceLocator.getService(PlayStateHolder.class);
        if (holder.getBreakPoints() > 0) {
            MLog.info("GameTypeItem", "[setNormalEnable] setMusicItemEnable=" + bean.id);
            disableItem();
        }
    }

    private void disableItem() {
        clickEnabled = false;
        // 102 out of 255 is 40% opacity, applied to both the thumbnail and the tag.
        ImageViewUtil.updateImageViewAlpha(thumbView, 102);
        ImageViewUtil.updateImageViewAlpha(tagIcon, 102);
    }

    @Override
    public void updateDecoration(DecorationInfo decorationInfo) {
        if (gameItem != null) {
            // Recommend-type items get a 10 dp left divider and all others 15 dp, both converted
            // to pixels with the application context.
            if (gameItem.isRecommendType()) {
                decorationInfo.setDividerLeft(0, DimensUtils.dip2pixel(BasicConfig.getInstance().getAppContext(), 10));
            } else {
                decorationInfo.setDividerLeft(0, DimensUtils.dip2pixel(BasicConfig.getInstance().getAppContext(), 15));
            }
        }
    }
}

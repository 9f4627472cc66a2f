/*
 * Renders one entry of the game expression list and turns taps into brick event 100. setData binds
 * a GameItem in a fixed order: it resets the enabled state, then loads the thumbnail and name, or
 * a "None" placeholder when the item has no GameBean. It then picks a tag icon from operationType
 * and may disable the item, depending on ShenquCore and GameExpressionFeature state, before
 * showing selection and download progress. The click listener reads mIsEnable, so the enable
 * checks decide whether later taps pass through. updateDecoration sets the left spacing between
 * entries.
 */
package com.duowan.minivideo.main.camera.record.game;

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

import com.duowan.basesdk.core.CoreManager;
import com.duowan.basesdk.image.ImageLoader;
import com.duowan.basesdk.util.ScreenUtils;
import com.duowan.minivideo.expose.ftw.CircleProgressBar;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.record.game.data.GameBean;
import com.duowan.minivideo.main.camera.record.game.data.GameItem;
import com.duowan.minivideo.main.expression.GameExpressionFeature;
import com.duowan.minivideo.shenqu.ShenquCore;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.ui.widget.cropper.util.ViewUtils;
import com.yy.mobile.util.DisplayUtils;
import com.yy.mobile.util.MediaFileUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.valid.ValidUtils;

import yang.brickfw.BrickEventHandler;
import yang.brickfw.BrickView;
import yang.brickfw.DecorationInfo;
import yang.brickfw.IBrickEventHandler;
import yang.brickfw.IDecoration;
import yang.brickfw.SetBrickData;

/**
 * 游戏列表Item
 */
@BrickView("GAME_LIST_TYPE")
public class GameItemView extends FrameLayout implements IDecoration {
    private CircleProgressBar mDownloadProgress;
    private TextView mNameView;
    private ImageView mIconView;
    private FrameLayout mSelectedLayout;
    private ImageView mSelectIcon;
    /**
     * 游戏item 上的标记(音乐、变声)
     */
    private ImageView mTagIcon;
    /**
     * 进度背景
     */
    private ImageView mProgressBgView;

    private GameItem mGameItem;

    /**
     * Filled by the brick framework for GAME_LIST_TYPE; the click listener skips the event while
     * it is still null.
     */
    @BrickEventHandler("GAME_LIST_TYPE")
    public IBrickEventHandler eventHandler;
    /**
     * Starts true. Only the two enable checks below clear it, and setData sets it back to true
     * (with full alpha) before they run. So once cleared, clicks stay blocked and the 102 alpha
     * stays until the next bound item.
     */
    private boolean mIsEnable = true;
    private Context mContext;

    public GameItemView(Context context) {
        super(context);
        initViews(context);
    }

    public GameItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        mContext = context;
        View rootView = inflate(context, R.layout.item_game_record, this);
        mDownloadProgress = rootView.findViewById(R.id.download_progress);
        mNameView = rootView.findViewById(R.id.tv_name);
        mIconView = rootView.findViewById(R.id.img_icon);
        mSelectedLayout = rootView.findViewById(R.id.layout_selected);
        mSelectIcon = rootView.findViewById(R.id.img_select);
        mTagIcon = rootView.findViewById(R.id.img_tag_icon);
        // Rounded clipping needs the outline API, so below Lollipop the icon keeps square corners.
        // The outline is a round rect with a 5 dp radius, sized to the view each time the outline
        // is queried.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mIconView.setOutlineProvider(new ViewOutlineProvider() {
                @SuppressLint("NewApi")
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DisplayUtils.dpToPx(mContext, 5));
                }
            });
            mIconView.setClipToOutline(true);
        }

        mProgressBgView = rootView.findViewById(R.id.img_bg_progress);

        // Same 5 dp rounded clip for the progress background, so it matches the icon's shape.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            mProgressBgView.setOutlineProvider(new ViewOutlineProvider() {
                @SuppressLint("NewApi")
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DisplayUtils.dpToPx(mContext, 5));
                }
            });
            mProgressBgView.setClipToOutline(true);
        }
        // A tap forwards event 100, which GameListComponent.onItemSelected receives through its
        // matching @OnBrickEvent. Disabled items and views with no handler swallow the tap.
        rootView.setOnClickListener(v -> {
            if (mIsEnable && eventHandler != null) {
                eventHandler.handleBrickEvent(100);
            }
        });
    }

    /**
     * The progress value is read from the item on each bind; the background image sits behind the
     * circle and is shown and hidden with it.
     */
    private void showLoading(GameItem gameItem) {
        mDownloadProgress.setProgress(gameItem.progeress);
        mDownloadProgress.setVisibility(VISIBLE);
        mProgressBgView.setVisibility(VISIBLE);
    }

    private void hideLoading() {
        mDownloadProgress.setVisibility(GONE);
        mProgressBgView.setVisibility(GONE);
    }


    @SetBrickData(value = "GAME_LIST_TYPE")
    public void setData(GameItem gameItem) {
        Logger.e("GameListItem", "gameItem:" + gameItem);

        // A null item leaves the view showing whatever was bound before.
        if (gameItem != null) {
            mGameItem = gameItem;
            mIsEnable = true;
            ViewUtils.setAlpha(mIconView, 255);
            ViewUtils.setAlpha(mTagIcon, 255);
            if (gameItem.getGameBean() != null) {
                ImageLoader.loadImage(gameItem.getGameBean().thumb, mIconView, R.drawable.panel_buffer_image);
                mNameView.setText(gameItem.getGameBean().name);
                // The tag icon and the music-expression enable check both come from operationType.
                // The game-expression check runs next and can only disable further.
                setVoiceExpressionIcon(gameItem.getGameBean());

                setGameExpressionEnable(gameItem.getGameBean());
            } else {
                // 什么都没选择的情况, 即游戏表情都没选择的情况
                mNameView.setText("None");
                ImageLoader.loadImage(R.drawable.shoot_play_menu_none, mIconView);
                // The placeholder has no tag, and its enable flag stays true from the reset above.
                mTagIcon.setVisibility(GONE);
            }

            mSelectedLayout.setSelected(gameItem.isSelected);
            if (gameItem.isSelected) {
                mSelectIcon.setVisibility(VISIBLE);
            } else {
                mSelectIcon.setVisibility(GONE);
            }

            // Only the downloading state shows progress; every other state hides it, so a recycled
            // view does not keep a stale progress circle.
            if (gameItem.downloadState == GameItem.DOWNLOAD_STATE_DOWNLOADING) {
                Logger.e("GameListItem", "gameItem showLoading");
                showLoading(gameItem);
            } else {
                Logger.e("GameListItem", "gameItem hideLoading");
                hideLoading();
            }
        }
    }

    /**
     * 设置变声表情图标
     */
    private void setVoiceExpressionIcon(GameBean gameBean) {
        // Type "1" shows the with-music tag and "2" the change-music tag, and both then go through
        // setItemEnable. Any other type, including null, hides the tag.
        if (gameBean != null) {
            String type = gameBean.operationType;
            if ("1".equals(type)) {
                showTagIcon(R.drawable.icon_exp_with_music);
                setItemEnable(gameBean);
            } else if ("2".equals(type)) {
                showTagIcon(R.drawable.icon_exp_change_music);
                setItemEnable(gameBean);
            } else {
                mTagIcon.setVisibility(GONE);
            }
        }
    }

    /**
     * Only type "5" is checked here. It is disabled when ShenquCore reports a count above zero and
     * GameExpressionFeature's active list is not empty. Both must hold, so a count of 3 with an
     * empty active list keeps the item enabled.
     */
    private void setGameExpressionEnable(GameBean gameBean) {
        if (!MediaFileUtils.isEmpty(gameBean.operationType)) {
            if ("5".equals(gameBean.operationType)) {
                if (CoreManager.getCore(ShenquCore.class).getCount() > 0 && !ValidUtils.isEmpty(CoreManager.getCore(GameExpressionFeature.class).getActiveList())) {
                    mIsEnable = false;
                    // 102 of the 255 used for full opacity leaves the icon and tag at about 40
                    // percent, as the disabled look.
                    ViewUtils.setAlpha(mIconView, 102);
                    ViewUtils.setAlpha(mTagIcon, 102);
                }
            }
        }
    }

    private void showTagIcon(int resId) {
        mTagIcon.setVisibility(VISIBLE);
        mTagIcon.setImageResource(resId);
    }

    /**
     * Reason 2 is set when ShenquCore's count is above zero, and an active expression overrides it
     * with 3. For example, a count of 2 with an active expression gives 3. Any nonzero reason
     * disables the item; the value itself is only logged.
     */
    private void setItemEnable(GameBean gameBean) {
        if (gameBean != null) {
            int disableReason = 0;
            if (CoreManager.getCore(ShenquCore.class).getCount() > 0) {
                disableReason = 2;
            }
            if (CoreManager.getCore(GameExpressionFeature.class).isExpressionActive()) {
                disableReason = 3;
            }

            if (disableReason > 0) {
                Logger.e("GameListItem", "[setItemEnable] music expression disable, setItemEnable=" + disableReason + ", id=" + gameBean.id);
                mIsEnable = false;

                ViewUtils.setAlpha(mIconView, 102);
                ViewUtils.setAlpha(mTagIcon, 102);
            }
        }
    }

    @Override
    public void updateDecoration(DecorationInfo info) {
        // The first entry in its group gets a 10 dp left gap and every later one 12 dp, converted
        // with the application context rather than the view's.
        if (info.getPosition().getIdxInGroup() > 0) {
            info.setDividerLeft(0, ScreenUtils.dpToPx(AppConfig.getInstance().getAppContext(), 12));
        } else {
            info.setDividerLeft(0, ScreenUtils.dpToPx(AppConfig.getInstance().getAppContext(), 10));
        }
    }
}

/*
 * Shows the game expression list as a bottom dialog and relays between the list view and
 * GameListPresenter. The constructor creates the presenter and subscribes to RxBus refresh and
 * current-expression events. Those subscriptions therefore exist before any view and last until
 * release() is called, not until onDestroy. onCreateView binds the views, attaches the presenter
 * and starts loading, and the presenter answers through GameListView callbacks such as showBricks
 * and refreshItem. Taps arrive as brick event 100 from GameItemView and go back to the presenter
 * as selections, and onDestroyView detaches the presenter again.
 */
package com.duowan.minivideo.main.camera.record.game;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.duowan.basesdk.PluginBus;
import com.duowan.basesdk.RxBus;
import com.duowan.basesdk.core.CoreManager;
import com.duowan.baseui.util.ToastUtil;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.record.event.CurrentExpressionEvent;
import com.duowan.minivideo.main.camera.record.game.data.GameItem;
import com.duowan.minivideo.main.camera.record.game.event.GameListRefreshEvent;
import com.duowan.minivideo.main.camera.stats.CameraStats;
import com.duowan.minivideo.main.events.GameListShowingEvent;
import com.duowan.minivideo.main.expression.ExpressionInfo;
import com.duowan.minivideo.main.expression.GameExpressionFeature;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.DensityUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

import yang.brickfw.BrickInfo;
import yang.brickfw.BrickRecyclerView;
import yang.brickfw.OnBrickEvent;

public class GameListComponent extends DialogFragment implements GameListView {
    private BrickRecyclerView mRecyclerView;
    private GameListPresenter mPresenter;
    private Disposable mSubscription;
    private Disposable mExpressionSubscription;
    private ImageView mHideButton;
    private ProgressBar mProgressBar;

    public static GameListComponent newInstance() {
        return new GameListComponent();
    }

    /**
     * Delegates to the presenter, which is created in the constructor rather than with the view.
     */
    public void selectItem(int position) {
        if (mPresenter != null) {
            mPresenter.selectItem(position);
        }
    }

    /**
     * Subscribing here ties both event streams to the fragment object. Each new instance adds its
     * own subscriptions, and only release() disposes them.
     */
    public GameListComponent() {
        Logger.e("GameListComponent", "new GameListComponent");
        mPresenter = new GameListPresenter();
        subscribeGameChanges();
        subscribeExpressionChanges();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style is set before super.onCreate so the dialog built in onCreateDialog uses the
        // no-title black theme, which onCreateDialog then gives a transparent background.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.e("GameListComponent", "onCreateView");
        // Inflated without a parent; the dialog window's own layout in onCreateDialog sets the
        // size.
        View rootView = inflater.inflate(R.layout.fragment_gamelist_layout, null);
        initViews(rootView);
        // Attached before showLoading so the presenter has a view to call back with the loaded
        // bricks.
        mPresenter.attachView(this);

        showLoading();

        return rootView;
    }

    private void subscribeGameChanges() {
        // Refresh events are delivered on the main thread before reaching the presenter, and null
        // events are ignored.
        mSubscription = RxBus.getDefault().toObservable(GameListRefreshEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer<GameListRefreshEvent>) event -> {
            if (event != null) {
                mPresenter.onGameEvent();
            }
        });
    }

    private void subscribeExpressionChanges() {
        // This handler keeps the list's selection in step with the expression that
        // GameExpressionFeature reports as current. The event itself only triggers the lookup; its
        // contents are not read.
        mExpressionSubscription = RxBus.getDefault().toObservable(CurrentExpressionEvent.class).subscribeOn(AndroidSchedulers.mainThread()).doOnSubscribe((Consumer<Disposable>) disposable ->
                Logger.e("GameListComponent", "getCurrentExpression hash:" + GameListComponent.this.hashCode())
        ).subscribe((Consumer<CurrentExpressionEvent>) event -> {
            if (event != null) {
                    ExpressionInfo expressionInfo = CoreManager.getCore(GameExpressionFeature.class).getCurrentExpression();
                    if (expressionInfo != null) {
                        String id = expressionInfo.mImgId;
                        Logger.e("GameListComponent", "getCurrentExpression id:" + id + " hash:" + GameListComponent.this.hashCode());
                        try {
                            // The current expression's mImgId is treated as the item id, so "12"
                            // looks up the item with id 12. A non-numeric id throws and is caught
                            // below, leaving the selection untouched.
                            int positionId = Integer.parseInt(id);
                            GameItem gameItem = mPresenter.findItemById(positionId);
                            if (gameItem != null) {
                                Logger.e("GameListComponent", "getCurrentExpression item:" + (gameItem.getGameBean() == null ? "nullgame" : gameItem.getGameBean().name));
                                // Only flags change here: the old selection is cleared and this
                                // item is marked, with no list refresh in this handler. An item
                                // that is already selected is left as is.
                                if (!gameItem.isSelected) {
                                    mPresenter.clearSelection();
                                    gameItem.isSelected = true;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
            }
        });
    }

    private void showLoading() {
        if (mPresenter != null) {
            // The spinner is shown before the request, and showBricks hides it once the presenter
            // delivers the list.
            mProgressBar.setVisibility(View.VISIBLE);
            mPresenter.loadGames();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews(View root) {
        mHideButton = root.findViewById(R.id.img_hide);
        mHideButton.setOnClickListener(v -> {
            // Dismisses only while the dialog is showing. dismissAllowingStateLoss avoids the
            // exception a normal dismiss would raise after the fragment's state is saved.
            if (getDialog().isShowing()) {
                dismissAllowingStateLoss();
            }
        });
        mRecyclerView = root.findViewById(R.id.game_list_view);
        mProgressBar = root.findViewById(R.id.progress);
        // A horizontal strip. This fragment is the event handler, so its @OnBrickEvent methods
        // receive the item events.
        mRecyclerView.setOrientation(RecyclerView.HORIZONTAL);
        mRecyclerView.setEventHandler(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Outside taps cancel the dialog, and with FLAG_DIM_BEHIND cleared the screen behind stays
        // undimmed.
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // 宽度匹配父容器, 高度141dp
        dialog.getWindow().setLayout(-1, (int) DensityUtils.dpToPx(141, getContext()));
        // Anchored to the bottom and animated with the DialogAnimation window style.
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        return dialog;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.e("GameListComponent", "onDestroyView");
        if (mPresenter != null) {
            // The presenter is detached together with the view. The RxBus subscriptions and the
            // presenter itself are not released here but in release().
            mPresenter.detachView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.e("GameListComponent", "onDestroy");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Tells listeners on the plugin bus that the list is no longer shown, on every dismissal,
        // whether by the hide button, an outside tap or back.
        PluginBus.INSTANCE.get().post(new GameListShowingEvent(false));
        super.onDismiss(dialog);
        Logger.e("GameListComponent", "onDismiss");
    }

    @OnBrickEvent(eventType = 100, value = "GAME_LIST_TYPE")
    public void onItemSelected(BrickInfo info, Object... params) {
        // The extra is cast to GameItem and the position is its index within its group; a null
        // extra is ignored and nothing is reported.
        GameItem gameItem = (GameItem) info.getExtra();
        int position = info.getPositionInfo().getIdxInGroup();
        Logger.e("GameListComponent", "onItemSelected item:" + gameItem + "info:" + position);
        if (gameItem != null) {
            if (mPresenter != null) {
                mPresenter.selectGame(position, gameItem);
            }

            // The click is reported with the item id as a string, after the presenter has handled
            // the selection.
            CameraStats.reportGameClick(String.valueOf(gameItem.id), "1");
        }
    }



    @Override
    public void showBricks(List<BrickInfo> infoList) {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
        if (mRecyclerView != null) {
            // One brick or fewer is taken as a failed fetch, so the toast appears, but the list is
            // still set.
            if (infoList.size() <= 1) {
                ToastUtil.showToast(R.string.toast_fetch_gamedata_fail);
            }
            mRecyclerView.setBrickList(infoList);
        }
    }

    @Override
    public void replaceItem(int position, GameItem gameItem) {
        if (gameItem != null && mPresenter != null) {
            // Selects through the same presenter path as a tap, then scrolls so the item is
            // visible.
            mPresenter.selectGame(position, gameItem);
            mRecyclerView.scrollToPosition(position);
        }
    }

    @Override
    public void refreshList() {
        if (mRecyclerView != null) {
            // Does nothing until onCreateView has found the recycler view; refreshItem below uses
            // the same guard.
            mRecyclerView.update();
        }
    }

    @Override
    public void refreshItem(int position) {
        if (mRecyclerView != null) {
            mRecyclerView.updateItem(position);
        }
    }

    @Override
    public void showToast(String text) {
        ToastUtil.showToast(text);
    }

    /**
     * The owner must call this when the list is no longer needed. It disposes both subscriptions
     * made in the constructor and releases the presenter, none of which the lifecycle callbacks
     * do. Each dispose is skipped if that subscription is already disposed.
     */
    public void release() {
        if (mSubscription != null && !mSubscription.isDisposed()) {
            mSubscription.dispose();
        }
        if (mExpressionSubscription != null && !mExpressionSubscription.isDisposed()) {
            mExpressionSubscription.dispose();
        }

        if (mPresenter != null) {
            mPresenter.release();
        }
    }
}

/*
 * Shows a full-width panel pinned to the bottom of the screen that lists game items in tabs, with
 * one pager page for each group. When the view is created, the panel attaches itself to the
 * ExpressionRecordPresenter and asks it to load data. The presenter answers through showGameData,
 * which passes the group list and the per-type item map to GameTypeAdapter and then refreshes the
 * tab strip. Taps on items arrive as ExpressionSelectEvent on the bus and go on to
 * presenter.selectItem. Presenter callbacks such as refreshItems, showProgress and
 * showItemPosition are relayed to the page fragments as bus events. setPresenter must be called
 * before the view is created, or nothing is loaded or selected.
 */
package com.duowan.minivideo.main.camera.record.game.compoent;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.PluginBus;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.util.StringUtils2;
import com.duowan.baseui.component.PopupComponent;
import com.duowan.baseui.util.ToastUtil;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.record.game.presenter.ExpressionRecordPresenter;
import com.duowan.minivideo.main.camera.record.game.presenter.ExpressionRecordView;
import com.duowan.minivideo.main.camera.record.game.data.GameData;
import com.duowan.minivideo.main.camera.record.game.data.GameGroupItem;
import com.duowan.minivideo.main.camera.record.game.data.GameItem;
import com.duowan.minivideo.main.camera.record.game.event.GamePanelDismissEvent;
import com.duowan.minivideo.main.camera.record.game.event.GamePanelShowEvent;
import com.duowan.minivideo.main.camera.record.game.event.SelectUpdateEvent;
import com.duowan.minivideo.main.camera.record.game.event.ExpressionSelectEvent;
import com.duowan.minivideo.main.camera.record.game.event.IntPairEvent;
import com.duowan.minivideo.main.camera.record.game.event.PositionEvent;
import com.duowan.minivideo.main.camera.statistic.StatisticReporter;
import com.duowan.minivideo.main.events.FlagEventArgs;
import com.duowan.minivideo.main.expression.ExpressionInfo;
import com.duowan.minivideo.main.expression.ExpressionManager;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.mobile.ui.widget.PagerSlidingTabStrip;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.ResolutionUtils;
import com.yy.mobile.util.log.MLog;

import java.util.List;

public class GameComponent extends PopupComponent implements ExpressionRecordView {
    private ViewPager pager;
    private PagerSlidingTabStrip tabStrip;
    private ExpressionRecordPresenter presenter;
    private ImageView closeButton;
    private ImageView clearButton;
    /**
     * Group list last taken from the presenter. It is null until showGameData runs, and
     * findTypePosition searches it to map a type id to a pager page.
     */
    private List<GameGroupItem> typeList;
    private GameTypeAdapter adapter;
    private EventBinder eventBinder;
    /**
     * Set in initTabs and cleared on the first onPageScrolled, so resumeSelect runs once for each
     * view creation.
     */
    private boolean needResumeSelect = false;

    public GameComponent() {
        MLog.info("GameComponent", "new GameListComponent");
    }

    public static GameComponent newInstance() {
        return new GameComponent();
    }

    /**
     * Forwarded only when a presenter is present, so a call made before setPresenter or after
     * clearPresenter is dropped.
     */
    public void setAutoSelectId(int materialId) {
        if (presenter != null) {
            presenter.setAutoSelectId(materialId);
        }
    }

    public void setPresenter(ExpressionRecordPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style is set before super.onCreate so that the dialog built later uses the no-title
        // theme.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MLog.info("GameComponent", "onCreateView");
        // Inflated with no parent, so the layout's own root size is ignored and the window size
        // set in onCreateDialog applies instead.
        View rootView = inflater.inflate(R.layout.fragment_game_component_layout, null);
        initViews(rootView);
        if (presenter != null) {
            presenter.attachView(this);
        }
        // Data is requested only after attachView, so the presenter's showGameData callback has a
        // view to deliver to.
        requestData();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The window is 255 dp high and full width, sits at the bottom, has a transparent
        // background and no dimming, and is dismissed by a tap outside it.
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, (int) ResolutionUtils.convertDpToPixel(255, getContext()));
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MLog.info("GameComponent", "onDestroyView");
        if (presenter != null) {
            // Pairs with attachView in onCreateView. The presenter reference is kept, so a new
            // view can attach it again.
            presenter.detachView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MLog.info("GameComponent", "onDestroy");
    }

    /**
     * After this call, setAutoSelectId, requestData and the item and clear handlers no longer
     * reach a presenter.
     */
    public void clearPresenter() {
        if (presenter != null) {
            presenter = null;
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // GamePanelShowEvent is posted before super.show, so listeners hear it before the dialog
        // appears.
        EventBus.getDefault().post(new GamePanelShowEvent());
        super.show(manager, tag);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Every dismissal, whether from the close button or a tap outside, sends
        // FlagEventArgs(false) on the plugin bus and GamePanelDismissEvent on the event bus.
        PluginBus.INSTANCE.get().post(new FlagEventArgs(false));
        EventBus.getDefault().post(new GamePanelDismissEvent());
        super.onDismiss(dialogInterface);
        MLog.info("GameComponent", "onDismiss");

    }

    @Override
    public void showItemPosition(int position, int type) {
        // Non-positive types and negative positions are ignored. For example, with type 3 at index
        // 1 of typeList, the pager jumps to page 1 without animation and IntPairEvent(3, position)
        // is posted. Only the page whose typeId is 3 then scrolls. If the type is not in typeList,
        // nothing happens.
        if (type <= 0 || position < 0) {
            return;
        }
        int pagerPosition = findTypePosition(type);
        if (pagerPosition >= 0) {
            pager.setCurrentItem(pagerPosition, false);
            EventBus.getDefault().post(new IntPairEvent(type, position));
        }
    }

    /**
     * Linear search that matches each group's getIndex against the type. It returns -1 when
     * typeList is null, empty or has no match.
     */
    private int findTypePosition(int type) {
        if (!FP.empty(typeList)) {
            for (int i = 0; i < typeList.size(); i++) {
                if (type == typeList.get(i).getIndex()) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void onGameDownloadStart() {

    }

    @Override
    public void refreshItems() {
        // Every page fragment bound to the bus redraws its whole list on SelectUpdateEvent.
        EventBus.getDefault().post(new SelectUpdateEvent());
    }

    @Override
    public void showGameData(GameData data) {
        // The data argument is not read. Groups and items are pulled from the presenter, and the
        // adapter is updated before the tab strip so the strip reads the new page count and
        // titles.
        if (presenter != null) {
            typeList = presenter.getGameDataList();
            if (typeList != null) {
                SparseArray<List<GameItem>> map = presenter.getGameItemMap();
                setAdapterData(typeList, map);
                notifyTabChanged();

            }
        }
    }

    /**
     * Restores the highlight for the expression that ExpressionManager reports as current. With no
     * presenter, the position falls back to 0. showItemPosition then drops the case where the
     * parsed type is not positive.
     */
    private void resumeSelect() {
        ExpressionInfo expressionInfo = ServiceLocator.getService(ExpressionManager.class).getCurrentExpression();
        if (expressionInfo != null) {
            int id = StringUtils2.parseInt(expressionInfo.mImgId);
            int type = StringUtils2.parseInt(expressionInfo.mType);
            int pos = presenter != null ? presenter.findItemPosition(type, id) : 0;
            MLog.info("GameComponent", "resumeCurSelect position:" + pos + " type:" + type);
            showItemPosition(pos, type);
        }

    }

    private void notifyTabChanged() {
        if (tabStrip != null) {
            tabStrip.notifyDataSetChanged();
        }
    }

    private void setAdapterData(List<GameGroupItem> typeList, SparseArray<List<GameItem>> map) {
        if (adapter != null) {
            adapter.setData(typeList, map);
        }
    }

    @Override
    public void showItem(GameItem item) {

    }

    @Override
    public void showProgress(int position) {
        // Every page receives PositionEvent and redraws the item at that index in its own list.
        // The type is not checked.
        EventBus.getDefault().post(new PositionEvent(position));
    }

    @Override
    public void showGameNotFound() {
        ToastUtil.showShortResource(R.string.game_not_found);
    }

    @Override
    public void showMessage(String message) {
        ToastUtil.showShortText(message);
    }

    @Override
    public void showToast(String message) {
        ToastUtil.showShortText(message);
    }

    private void initViews(View rootView) {
        initTabs(rootView);
        closeButton = rootView.findViewById(R.id.img_close);
        closeButton.setOnClickListener(view -> onCloseClick());
        clearButton = rootView.findViewById(R.id.img_clear);
        // Clear marks itself selected, resets the presenter's selection and announces that no item
        // is selected. onItemClick unselects it again.
        clearButton.setOnClickListener(view -> {
            clearButton.setSelected(true);
            if (presenter != null) {
                presenter.resetSelection();
                presenter.sendNoneItemSelectEvent();
            }
        });
        // With no current expression, clear starts out selected.
        ExpressionInfo expressionInfo = ServiceLocator.getService(ExpressionManager.class).getCurrentExpression();
        if (expressionInfo == null) {
            clearButton.setSelected(true);
        }
    }

    /**
     * 关闭按钮：关闭面板
     */
    private void onCloseClick() {
        dismissAllowingStateLoss();
    }

    private void initTabs(View rootView) {
        // Set here rather than in setupPager so each new view restores the selection once.
        needResumeSelect = true;
        pager = rootView.findViewById(R.id.pager);
        tabStrip = rootView.findViewById(R.id.tabs);
        tabStrip.setUnderlineColor(Color.TRANSPARENT);
        // The strip calls this for each tab view as its selection changes. The adapter recolours
        // the tab, and any error is logged instead of thrown.
        tabStrip.setTabDecorator((position, selected, child) -> {
            MLog.info("GameComponent", "setTabDecorator position:" + position + " selected:" + selected);
            try {
                if (child != null && adapter != null) {
                    adapter.updateTabSelection(child, position, selected);
                }
            } catch (Throwable e) {
                MLog.error("GameComponent", e);
            }
        });
        setupPager();
    }

    public void setupPager() {
        // The adapter is built from typeList as it is at this moment. On first creation it is
        // usually still null, so the adapter starts empty until showGameData calls setData.
        adapter = new GameTypeAdapter(getActivity(), getChildFragmentManager(), typeList);
        pager.setAdapter(adapter);
        tabStrip.setViewPager(pager);
        // Keeps one page on each side of the current page alive, so their fragments stay bound to
        // the bus and react to events.
        pager.setOffscreenPageLimit(1);
        tabStrip.setOnPageChangeListener(new PagerSlidingTabStrip.SlidingTabListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                MLog.info("GameComponent", "onPageScrolled");
                if (needResumeSelect) {
                    needResumeSelect = false;
                    // Posting with no delay runs resumeSelect after the current scroll callback
                    // returns, outside the strip's listener dispatch.
                    pager.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            resumeSelect();
                        }
                    }, 0);
                }
            }

            @Override
            public void onPageSelected(int oldPage, int position) {
                MLog.info("GameComponent", "onPageSelected oldPosition:" + oldPage + " newPosition:" + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                MLog.info("GameComponent", "onPageScrollStateChanged");
            }
        });
    }

    private void requestData() {
        if (presenter != null) {
            presenter.loadGameData();
        }
    }

    @BusEvent
    public void onItemClick(ExpressionSelectEvent itemSelectEvent) {
        // The item is passed on only when a presenter exists, but the statistic is reported
        // whenever the item is non-null.
        MLog.info("GameComponent", "onItemClickEvent" + itemSelectEvent.item.mGame.name);
        GameItem item = itemSelectEvent.item;
        int position = itemSelectEvent.position;
        if (item != null) {
            if (presenter != null) {
                clearButton.setSelected(false);
                presenter.selectItem(position, item);
            }
            StatisticReporter.reportPublishInfo(String.valueOf(item.id), "1");
        }
    }

    @Override
    public void onEventBind() {
        super.onEventBind();
        // The binder is created once and reused for every bind and unbind cycle.
        if (eventBinder == null) {
            eventBinder = new GameItemEventBinder<>();
        }
        eventBinder.bindEvent(this);
    }

    @Override
    public void onEventUnBind() {
        super.onEventUnBind();
        if (eventBinder != null) {
            eventBinder.unBindEvent();
        }
    }


}

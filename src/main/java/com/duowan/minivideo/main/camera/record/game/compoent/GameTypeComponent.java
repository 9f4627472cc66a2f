/*
 * One page of the game panel that shows the items of a single group as a list of bricks. Its group
 * name and type id come from the arguments bundle built by GameTypeAdapter. Its items are read
 * from DataSource2 once, when the view is created. A tap on a brick is posted as
 * ExpressionSelectEvent for GameComponent. In the other direction, SelectUpdateEvent,
 * PositionEvent and IntPairEvent make the page redraw all items, redraw one item, or scroll to an
 * item. Bus binding starts in onViewCreated and ends in onDestroyView.
 */
package com.duowan.minivideo.main.camera.record.game.compoent;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.SdkConstants;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.baseui.basecomponent.BaseLinkFragment;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.record.game.data.GameItem;
import com.duowan.minivideo.main.camera.record.game.event.SelectUpdateEvent;
import com.duowan.minivideo.main.camera.record.game.event.ExpressionSelectEvent;
import com.duowan.minivideo.main.camera.record.game.event.IntPairEvent;
import com.duowan.minivideo.main.camera.record.game.event.PositionEvent;
import com.duowan.minivideo.main.expression.ExpressionManager;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;

import yang.brickfw.BrickInfo;
import yang.brickfw.BrickRecyclerView;
import yang.brickfw.OnBrickEvent;

/**
 * 游戏列表子页
 */

public class GameTypeComponent extends BaseLinkFragment {

    private View rootView;
    private BrickRecyclerView recyclerView;
    private String typeName = "";
    /**
     * Stays -1 until the arguments are read, and is compared with IntPairEvent.firstValue to
     * decide whether a scroll request is meant for this page.
     */
    private int typeId = -1;
    private EventBinder eventBinder;
    /**
     * Must be set before onCreateView, or loadBricks leaves the list empty.
     */
    private DataSource2 dataSource;

    public void setDataSource(DataSource2 dataSource) {
        MLog.info("GameTypeComponent", "setDataSource");
        this.dataSource = dataSource;
    }

    public static GameTypeComponent newInstance(Bundle bundle) {
        GameTypeComponent gameTypeComponent = new GameTypeComponent();
        gameTypeComponent.setArguments(bundle);
        return gameTypeComponent;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_game_type, container, false);
        // Expects arguments set through newInstance. A missing type id defaults to -1.
        typeName = getArguments().getString("KEY_TYPE_NAME");
        typeId = getArguments().getInt("KEY_TYPE_ID", -1);
        MLog.info("GameTypeComponent", " Name:" + typeName);
        initRecycler();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MLog.info("GameTypeComponent", "onDestroyView name:" + typeName);
        if (eventBinder != null) {
            eventBinder.unBindEvent();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MLog.info("GameTypeComponent", "onDestroy name:" + typeName);
    }

    private void initRecycler() {
        recyclerView = rootView.findViewById(R.id.game_list_view);
        recyclerView.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setNormalLayout(getContext(), 20);
        // Routes brick events to the @OnBrickEvent handler in this fragment.
        recyclerView.setEventHandler(this);
        loadBricks();
    }

    /**
     * Looks up items by type id and may return null.
     */
    interface DataSource2 {
        List<GameItem> getItems(int typeId);
    }

    private void loadBricks() {
        MLog.info("GameTypeComponent", "setBrickData" + dataSource);
        if (dataSource != null) {
            List<GameItem> dataList = dataSource.getItems(typeId);
            // A null or empty list only logs a warning and leaves the recycler as it was.
            if (FP.empty(dataList)) {
                MLog.warn("GameTypeComponent", "dataList empty!");
            } else {
                List<BrickInfo> brickInfoList = new ArrayList<>();
                for (GameItem item : dataList) {
                    BrickInfo info = new BrickInfo("GAME_TYPE_ITEM_TYPE", item);
                    // The column value is stored on each brick, so recommended items get 4 and all
                    // others get 5 within the same list.
                    if (item.isRecommendType()) {
                        info.setColumns(4);
                    } else {
                        info.setColumns(5);
                    }
                    brickInfoList.add(info);
                }
                recyclerView.setBrickList(brickInfoList);
            }
        }
    }

    /**
     * Receives eventType 100 for bricks created with the "GAME_TYPE_ITEM_TYPE" tag in loadBricks.
     * pos is the brick's index within its group.
     */
    @OnBrickEvent(eventType = 100, value = "GAME_TYPE_ITEM_TYPE")
    public void onBrickClick(BrickInfo brickInfo, Object... args) {
        GameItem item = (GameItem) brickInfo.getExtra();
        int pos = brickInfo.getPositionInfo().getIdxInGroup();
        MLog.info("GameTypeComponent", "onItemSelected item:" + item + "info:" + pos);
        // The shared SdkConstants.tag is set even when the item turns out to be null.
        SdkConstants.tag = "2";
        if (item != null) {
            // The event carries this page's typeId along with the index, so the receiver knows
            // which group the item came from.
            EventBus.getDefault().post(new ExpressionSelectEvent(typeId, pos, item));
        }
    }

    @BusEvent
    public void onSelectUpdate(SelectUpdateEvent selectUpdateEvent) {
        MLog.info("GameTypeComponent", "onSelectUpdate");
        recyclerView.update();
    }

    @BusEvent
    public void onItemUpdate(PositionEvent positionEvent) {
        MLog.info("GameTypeComponent", "onItemUpdate position:" + positionEvent.position);
        // Not filtered by type, so every live page redraws the item at this index.
        recyclerView.updateItem(positionEvent.position);
    }

    @BusEvent
    public void onScrollToPosition(IntPairEvent intPairEvent) {
        MLog.info("GameTypeComponent", "onScrollToPosition position:" + intPairEvent.secondValue + " type:" + intPairEvent.firstValue);
        // Every page receives the request, and only the page whose typeId matches acts on it.
        if (intPairEvent.firstValue != typeId) {
            return;
        }
        int position = intPairEvent.secondValue;
        // Scrolling happens only when position is zero or more and does not exceed getCount.
        if (position >= 0 && recyclerView.getCount() >= position) {
            MLog.info("GameTypeComponent", "onScrollToPosition position:" + intPairEvent.secondValue);
            recyclerView.scrollToPosition(position);
            // The item is marked selected and redrawn only while ExpressionManager reports
            // visible. The flag is cleared first, so the highlight is applied at most once until
            // something sets it again.
            if (ServiceLocator.getService(ExpressionManager.class).isVisible()) {
                ServiceLocator.getService(ExpressionManager.class).setVisible(false);
                BrickInfo brickInfo = recyclerView.getBrickInfo(position);
                if (brickInfo != null) {
                    GameItem item = (GameItem) brickInfo.getExtra();
                    if (item != null) {
                        if (!item.isSelected) {
                            item.isSelected = true;
                            recyclerView.updateItem(position);
                        }

                    }

                }
            } else {
                MLog.info("GameTypeComponent", "onScrollToPosition isResumeFromDrart false");
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The binder is created once and reused when the view is recreated. Binding happens before
        // super.onViewCreated.
        if (this.eventBinder == null) {
            this.eventBinder = new GameTypeEventBinder<>();
        }
        eventBinder.bindEvent(this);
        super.onViewCreated(view, savedInstanceState);
    }


}

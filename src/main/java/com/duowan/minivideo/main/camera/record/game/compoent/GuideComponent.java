/*
 * Shows a game's guide as a full-screen, transparent dialog holding a title and a horizontal list
 * of guide images built from the GuideForGame given to setGuide. The guide is read once when the
 * view is created, so setGuide must be called before the dialog is shown; with no guide, the title
 * and the list stay empty. Closing with the hide button or the back key reports a cancel and posts
 * RecordStateEvent(false), while the record button reports completion and only dismisses.
 * Dismissal posts FlagEventArgs(false) on the plugin bus.
 */
package com.duowan.minivideo.main.camera.record.game.compoent;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.duowan.basesdk.AppEventBus;
import com.duowan.basesdk.PluginBus;
import com.duowan.baseui.component.PopupComponent;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.record.game.data.GuideForGame;
import com.duowan.minivideo.main.camera.record.game.data.GuideImage;
import com.duowan.minivideo.main.camera.record.game.event.RecordStateEvent;
import com.duowan.minivideo.main.camera.statistic.StatisticReporter;
import com.duowan.minivideo.main.events.FlagEventArgs;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;

import yang.brickfw.BrickInfo;
import yang.brickfw.BrickRecyclerView;

public class GuideComponent extends PopupComponent {

    /**
     * Null until setGuide is called; each reader checks for null, and the statistics then get an
     * empty id.
     */
    private GuideForGame guide;

    public static GuideComponent newInstance() {
        return new GuideComponent();
    }

    public GuideComponent() {
        MLog.info("GuideComponent", "new GameListComponent");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style must be set before super.onCreate so that the dialog created afterwards is
        // full screen and has no title bar.
        setStyle(0, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MLog.info("GuideComponent", "onCreateView");
        View contentView = inflater.inflate(R.layout.fragment_guide_for_game_layout, null);
        initViews(contentView);
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews(View contentView) {
        contentView.findViewById(R.id.img_hide).setOnClickListener(v -> {
            StatisticReporter.reportShareCancel(guide == null ? "" : guide.statisticId);
            dismissSafely();
            AppEventBus.getInstance().post(new RecordStateEvent(false));
        });
        contentView.findViewById(R.id.btn_go_record).setOnClickListener(v -> {
            StatisticReporter.reportShareComplete(guide == null ? "" : guide.statisticId);
            dismissSafely();
        });

        BrickRecyclerView mRecyclerView = contentView.findViewById(R.id.guide_img_recycle);

        mRecyclerView.setOrientation(RecyclerView.HORIZONTAL);

        bindGuideImages(mRecyclerView);

        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        // The scroll listener is attached only when the brick view uses a grid layout manager,
        // because it needs that manager's visible-range queries.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;

            mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // When scrolling stops, every item from the first to the last visible
                    // position, both included, is rebound; for positions 2 to 4 that is three
                    // notifyItemChanged calls.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        int firstVisibleItemPosition = gridLayoutManager.findFirstVisibleItemPosition();
                        MLog.info("GuideComponent", "findFirstVisibleItemPosition:" + firstVisibleItemPosition);
                        int lastVisibleItemPosition = gridLayoutManager.findLastVisibleItemPosition();
                        MLog.info("GuideComponent", "findLastVisibleItemPosition:" + lastVisibleItemPosition);

                        for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
                            recyclerView.getAdapter().notifyItemChanged(i);
                        }
                    }
                }
            });
        }

        TextView titleTv = contentView.findViewById(R.id.tv_title);
        if (guide != null) {
            titleTv.setText(guide.title);
        }
    }

    private void bindGuideImages(BrickRecyclerView recyclerView) {
        if (guide == null || recyclerView == null) {
            return;
        }
        List<GuideImage> images = guide.images;
        // Each image becomes a GAME_GUIDE_ITEM_TYPE brick, which GuideItem renders; a null or
        // empty image list leaves the list unset.
        if (!FP.empty(images)) {
            List<BrickInfo> dataList = new ArrayList<>();
            for (GuideImage image : images) {
                dataList.add(new BrickInfo("GAME_GUIDE_ITEM_TYPE", image));
            }
            recyclerView.setBrickList(dataList);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A touch outside cancels the dialog, which still runs onDismiss but sends no statistic
        // and no record-state event.
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        // The dim is cleared and the background made transparent so only the inflated layout is
        // seen; the window fills the screen from the top.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setGravity(Gravity.TOP);
        // The back key is consumed so the dialog is not also cancelled; it reports a cancel and
        // posts the same record-state event as the hide button. Other keys pass through.
        dialog.setOnKeyListener((di, keyCode, event) -> {
            if (KeyEvent.KEYCODE_BACK == keyCode) {
                StatisticReporter.reportShareCancel(guide == null ? "" : guide.statisticId);
                dismissSafely();
                AppEventBus.getInstance().post(new RecordStateEvent(false));
                return true;
            }
            return false;
        });
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MLog.info("GuideComponent", "onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MLog.info("GuideComponent", "onDestroy");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Posted before the base class handles the dismissal, on every path that dismisses the
        // dialog, including the record button and touches outside.
        PluginBus.INSTANCE.get().post(new FlagEventArgs(false));
        super.onDismiss(dialog);
        MLog.info("GuideComponent", "onDismiss");
    }


    public void setGuide(GuideForGame guide) {
        this.guide = guide;
    }
}

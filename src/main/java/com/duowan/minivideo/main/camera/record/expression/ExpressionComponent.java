/*
 * Shows one tab of downloadable expression stickers in a grid and drives their download,
 * decompress, select and deselect steps through the shared ExpressionManager service. The fragment
 * fetches the list lazily, only once its view exists and it is visible, and it fills the adapter
 * when a matching list event arrives on the plugin bus. Grid slot 0 is a fixed "no expression"
 * tile, and each other slot maps to one ExpressionInfo. Selection lives in the manager as a
 * position plus a tab type, so every tab reads the same state. Download callbacks hold the
 * fragment weakly and repaint single rows as progress comes in.
 */
package com.duowan.minivideo.main.camera.record.expression;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.duowan.basesdk.PluginBus;
import com.duowan.basesdk.image.ImageLoader2;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.util.DensityUtil2;
import com.duowan.baseui.basecomponent.BaseLinkFragment;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.statistic.StatisticReporter;
import com.duowan.minivideo.main.events.ExpressionFlagEventArgs;
import com.duowan.minivideo.main.events.ExpressionListEventArgs;
import com.duowan.minivideo.main.events.TextEventArgs;
import com.duowan.minivideo.main.expression.ExpressionDownloadListener;
import com.duowan.minivideo.main.expression.ExpressionInfo;
import com.duowan.minivideo.main.expression.ExpressionManager;
import com.duowan.minivideo.main.music.ui.RoundProgressbarWithProgress;
import com.duowan.minivideo.shenqu.PlayStateHolder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.mobile.http.ProgressInfo;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.ui.widget.cropper.util.ImageViewUtil;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ExpressionComponent extends BaseLinkFragment {

    private static final String TAG = "ExpressionComponent";
    private View rootView;
    /**
     * Tab type used when no "type_key" argument is given. It keys the cache lookup, the list
     * request, the list-event filter and the tab half of the manager's selection.
     */
    private String expressionType = "1";
    /**
     * Set only when the cache was empty and a load ran, so later visibility changes do not request
     * again.
     */
    private boolean dataRequested;
    /**
     * Set after the first lazy-load check in onActivityCreated, so setUserVisibleHint can load
     * only once the view exists.
     */
    private boolean viewCreated;
    private ExpressionAdapter expressionAdapter;
    private boolean visibleToUser;
    private PullToRefreshGridView expressionListView;
    /**
     * Created once and then bound on every onViewCreated and unbound on onDestroyView, so bus
     * events reach this fragment only while it has a view.
     */
    private EventBinder eventBinder;

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //根据Type加载相应的表情列表
        Bundle bundle = getArguments();
        // With no arguments the field keeps its default type.
        if (bundle != null) {
            expressionType = bundle.getString("type_key", "1");
        }

        rootView = inflater.inflate(R.layout.fragment_expression_layout, container, false);
        expressionListView = rootView.findViewById(R.id.expression_list);
        expressionListView.getRefreshableView().setSelector(R.drawable.transparent);
        // Seeds the adapter with whatever the manager has cached for this type, which may be null
        // or empty; the list event fills it later.
        expressionAdapter = new ExpressionAdapter(ServiceLocator.getService(ExpressionManager.class).getExpressions(expressionType));
        expressionListView.setAdapter(expressionAdapter);
        // Pull-to-refresh is turned off; the wrapper is used only as a grid.
        expressionListView.setMode(PullToRefreshBase.Mode.DISABLED);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Lazy loading needs both the view and visibility. Whichever of this method or
        // setUserVisibleHint sees both flags true last starts the load.
        if (!dataRequested && visibleToUser) {
            loadExpressions(true);
        }
        viewCreated = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
        // Hints can arrive before the view exists, for example from a pager; viewCreated keeps
        // those early calls from loading.
        if (!dataRequested && viewCreated && visibleToUser) {
            loadExpressions(true);
        }
    }

    //从缓存加载表情数据, 没有则从网络加载
    private void loadExpressions(boolean showLoading) {
        // A non-empty cache means nothing is requested and dataRequested stays false.
        List<ExpressionInfo> expressions = ServiceLocator.getService(ExpressionManager.class).getExpressions(expressionType);
        if (expressions == null || expressions.size() <= 0) {
            // Marked before the network check, so an offline attempt also counts as done.
            dataRequested = true;
            if (isNetworkAvailable()) {
                if (showLoading) {
                    showLoading();
                } else {
                    hideLoading();
                }
                // The result comes back asynchronously as an ExpressionListEventArgs handled by
                // onExpressionSuccess.
                ServiceLocator.getService(ExpressionManager.class).requestExpressionList(expressionType);
            }
        }
    }

    /**
     * Repaints the download state of one row in place, without notifyDataSetChanged, so frequent
     * progress ticks rebind only that row.
     */
    public void refreshItem(int refreshPosition, ExpressionInfo expression) {
        int firstVisiblePosition = expressionListView.getRefreshableView().getFirstVisiblePosition();
        int lastVisiblePosition = expressionListView.getRefreshableView().getLastVisiblePosition();
        // Off-screen rows are skipped; getView rebinds them from the same ExpressionInfo when they
        // scroll into view.
        if (refreshPosition < firstVisiblePosition || refreshPosition > lastVisiblePosition) {
            return;
        }
        // Grid children are indexed from the first visible item. Example: first visible 4 and
        // refreshPosition 6 give child index 2.
        View convertView = expressionListView.getRefreshableView().getChildAt(refreshPosition - firstVisiblePosition);
        expressionAdapter.refreshItemState(convertView, expression);
    }

    public ExpressionAdapter getAdapter() {
        return expressionAdapter;
    }

    /**
     * Maps the download state to status icon, progress ring and alpha. While downloading or
     * processing the ring shows the percent and the images drop to alpha 77; the other known
     * states restore 254. Unknown states are only logged and leave the views as they were.
     */
    private void updateDownloadState(ExpressionInfo expression, ExpressionAdapter.ExpressionViewHolder holder) {
        switch (expression.downloadState) {
            case ExpressionInfo.STICKER_STATE_DOWNLOADING:
            case ExpressionInfo.STICKER_STATE_PROCESSING:
                holder.statusView.setVisibility(View.GONE);
                holder.progressView.setVisibility(View.VISIBLE);
                holder.progressView.setProgress(expression.downloadProgress);
                ImageViewUtil.updateImageViewAlpha(holder.voiceView, 77);
                ImageViewUtil.updateImageViewAlpha(holder.thumbView, 77);
                break;
            case ExpressionInfo.STICKER_STATE_DOWNLOADED:
                holder.statusView.setVisibility(View.GONE);
                holder.progressView.setVisibility(View.GONE);
                ImageViewUtil.updateImageViewAlpha(holder.voiceView, 254);
                ImageViewUtil.updateImageViewAlpha(holder.thumbView, 254);
                break;
            case ExpressionInfo.STICKER_STATE_UNDOWNLOAD:
                holder.statusView.setVisibility(View.VISIBLE);
                holder.statusView.setImageResource(R.drawable.expression_download);
                holder.progressView.setVisibility(View.GONE);
                ImageViewUtil.updateImageViewAlpha(holder.voiceView, 254);
                ImageViewUtil.updateImageViewAlpha(holder.thumbView, 254);
                break;
            default:
                MLog.info(TAG, "sticker download status error");
                break;
        }
    }

    /**
     * Receives list results for every tab type, so it filters by this fragment's type. The loading
     * view is hidden before that filter, whatever type arrived.
     */
    @BusEvent(busName = "plugin_entshenqu", busType = 1)
    public void onExpressionSuccess(ExpressionListEventArgs eventArgs) {
        ArrayList<ExpressionInfo> expressionInfos = eventArgs.getExpressions();
        String type = eventArgs.getText();
        MLog.info(TAG, "onExpressionSuccess");
        hideLoading();
        // String.valueOf turns a null type into "null", and equals is called on expressionType, so
        // a null type cannot throw.
        if (expressionType.equals(String.valueOf(type))) {
            expressionAdapter.setData(expressionInfos);
            if (expressionAdapter.getCount() == 0) {
                showNoData(R.drawable.icon_default_live, "暂无数据");
            }
        }
    }


    /**
     * Rebinds every visible row so state changes made elsewhere after decompression, such as a
     * download state or the current selection, show up.
     */
    @BusEvent(busName = "plugin_entshenqu", busType = 1)
    public void onFaceStickerDecompressed(ExpressionFlagEventArgs event) {
        MLog.info(TAG, "[decompressFaceStickerFileSuccess] shouldUse=" + event.getFlag() + ", mExpressionExtInfo=" + event.getExpressionGroup());
        if (expressionAdapter != null) {
            expressionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Adapter with one extra leading slot for the "none" tile. Example: 3 expressions give a count
     * of 4, and position 2 shows expressionList.get(1).
     */
    class ExpressionAdapter extends BaseAdapter {
        private List<ExpressionInfo> expressionList = new ArrayList<>();
        /**
         * Both selection fields are re-read from the manager on every getView call. They hold no
         * state of their own between calls.
         */
        private int selectedIndex;
        private String selectedOperation;

        /**
         * Copies the given list into the adapter's own list; a null or empty argument leaves it
         * empty.
         */
        ExpressionAdapter(List<ExpressionInfo> expressions) {
            if (expressions != null && expressions.size() > 0) {
                expressionList.clear();
                expressionList.addAll(expressions);
            }
        }

        public void setData(List<ExpressionInfo> expressions) {
            // Null or empty results are ignored, so the grid keeps its previous content rather
            // than being cleared.
            if (expressions != null && expressions.size() > 0) {
                expressionList.clear();
                expressionList.addAll(expressions);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return expressionList.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the ExpressionInfo; callers needing the data go
            // through expressionList.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ExpressionViewHolder holder;
            // Standard holder pattern: a new row stores its holder in the view tag, and a recycled
            // row reads it back. refreshItemState depends on that tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.expression_vertical_item, null);
                holder = new ExpressionViewHolder();
                holder.itemLayout = convertView.findViewById(R.id.face_sticker_item_layout_one);
                holder.thumbView = convertView.findViewById(R.id.face_sticker_item_thumb_one);
                holder.selectedView = convertView.findViewById(R.id.face_sticker_item_selected_one);
                holder.statusView = convertView.findViewById(R.id.face_sticker_item_status_one);
                holder.voiceView = convertView.findViewById(R.id.face_sticker_item_voice_one);
                holder.progressView = convertView.findViewById(R.id.prog_express_download);
                convertView.setTag(holder);
            } else {
                holder = (ExpressionViewHolder) convertView.getTag();
            }
            // Selection is stored as a position (source type) plus a tab type (source id). Both
            // are compared below to decide which tile shows the selected mark.
            selectedIndex = ServiceLocator.getService(ExpressionManager.class).getSourceType();
            selectedOperation = ServiceLocator.getService(ExpressionManager.class).getSourceId();
            // The "none" tile. Its thumbnail is shrunk to 28dp, so the expression branch must
            // reset the size when this view is recycled.
            if (position == 0) {
                holder.voiceView.setVisibility(View.GONE);
                holder.statusView.setVisibility(View.GONE);
                holder.progressView.setVisibility(View.GONE);
                holder.thumbView.setImageDrawable(getResources().getDrawable(R.drawable.expression_disabled));
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.thumbView.getLayoutParams();
                params.width = (int) (DensityUtil2.dpToPx(28.0F, getContext()));
                params.height = (int) (DensityUtil2.dpToPx(28.0F, getContext()));
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Blocks deselection while the manager reports a sticker still being
                        // processed.
                        if (ServiceLocator.getService(ExpressionManager.class).isLoading()) {
                            Toast.makeText(getActivity(), "贴纸正在处理，请稍后", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        ExpressionInfo expressionInfo = ServiceLocator.getService(ExpressionManager.class).getCurrentExpression();
                        // Posts the operation type of the expression being cleared, or "0" when
                        // none is current, so listeners know what kind of effect was removed.
                        String type = expressionInfo != null ? expressionInfo.operationType : "0";
                        ServiceLocator.getService(ExpressionManager.class).setCurrentExpression(null);
                        // Source position 0 with tab "-1" marks the "none" tile as selected. The
                        // check below ignores the tab, so this tile shows as selected on every
                        // tab.
                        ServiceLocator.getService(ExpressionManager.class).setSource(0, "-1");
                        notifyDataSetChanged();
                        PluginBus.INSTANCE.get().post(new TextEventArgs(type));
                    }
                });
                if (selectedIndex == 0) {
                    holder.selectedView.setVisibility(View.VISIBLE);
                } else {
                    holder.selectedView.setVisibility(View.GONE);
                }
            } else if (expressionList.size() >= position) {
                final ExpressionInfo expression = expressionList.get(position - 1);
                // Clears the recycled image before the async load so a stale thumbnail from
                // another row does not flash.
                holder.thumbView.setImageDrawable(null);
                holder.thumbView.setImageResource(0);
                // Undoes the 28dp size the "none" tile may have set on this recycled view.
                holder.thumbView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                holder.thumbView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                // A fresh listener binds this row's expression and position. The music and type
                // "5" checks below may remove it again.
                holder.itemLayout.setOnClickListener(new ExpressionClickListener(expression, position));
                //设置选中效果
                if (selectedIndex == position && expressionType.equals(selectedOperation)) {
                    holder.selectedView.setVisibility(View.VISIBLE);
                } else {
                    holder.selectedView.setVisibility(View.GONE);
                }
                // Runs before the disabling checks, so their dimming to alpha 102 overrides the
                // alpha this call sets.
                updateDownloadState(expression, holder);
                //需要音乐的动效标识
                if (StringUtils.isEmpty(expression.operationType) || !(expression.operationType.equals("1") || expression.operationType.equals("2"))) {
                    holder.voiceView.setVisibility(View.GONE);
                } else {
                    if (!StringUtils.isEmpty(expression.operationType) && expression.operationType.equals("1")) {
                        holder.voiceView.setImageResource(R.drawable.icon_exp_with_music);
                    } else if (!StringUtils.isEmpty(expression.operationType) && expression.operationType.equals("2")) {
                        holder.voiceView.setImageResource(R.drawable.icon_exp_change_music);
                    }

                    //音乐相关tab点选
                    int musicDisableType = 0;
                    // Recorded segments (break points above zero) disable music expressions; code
                    // 2 only feeds the log line below.
                    if (ServiceLocator.getService(PlayStateHolder.class).getBreakPoints() > 0) {
                        musicDisableType = 2;
                    }
                    if (ServiceLocator.getService(ExpressionManager.class).isFailed()) {
                        // This runs after the break-point check, so a failed manager wins and the
                        // logged type is 3.
                        musicDisableType = 3;
                    }
                    if (musicDisableType > 0) {
                        MLog.info(TAG, "[getView] music expression disable, " +
                                "musicExpressionDisableType=" + musicDisableType +
                                ", imgId=" + expression.mImgId);
                        // Removing the listener makes the tile inert, and the reduced alpha shows
                        // that state.
                        holder.itemLayout.setOnClickListener(null);
                        ImageViewUtil.updateImageViewAlpha(holder.thumbView, 102);
                        ImageViewUtil.updateImageViewAlpha(holder.voiceView, 102);
                    }
                    holder.voiceView.setVisibility(View.VISIBLE);
                }
                if (!StringUtils.isEmpty(expression.operationType) && expression.operationType.equals("5")) {
                    // Type "5" is disabled only while segments are recorded and a tab id is
                    // selected.
                    if (ServiceLocator.getService(PlayStateHolder.class).getBreakPoints() > 0
                            && !BlankUtil.isBlank(ServiceLocator.getService(ExpressionManager.class).getSelectedTabId())) {
                        holder.itemLayout.setOnClickListener(null);
                        ImageViewUtil.updateImageViewAlpha(holder.thumbView, 102);
                        ImageViewUtil.updateImageViewAlpha(holder.voiceView, 102);
                    }
                }
                // Loads the remote thumbnail into the view that was cleared above.
                ImageLoader2.loadImage(expression.mThumbnailUrl, holder.thumbView);
            }
            return convertView;
        }

        /**
         * Entry point for refreshItem. A null row or a view whose tag is not this holder type is
         * ignored.
         */
        public void refreshItemState(View convertView, ExpressionInfo expression) {
            if (convertView == null) return;
            if (convertView.getTag() instanceof ExpressionViewHolder) {
                ExpressionViewHolder holder = (ExpressionViewHolder) convertView.getTag();
                updateDownloadState(expression, holder);
            }
        }

        class ExpressionViewHolder {
            RelativeLayout itemLayout;
            ImageView thumbView;
            ImageView selectedView;
            ImageView statusView;
            ImageView voiceView;
            RoundProgressbarWithProgress progressView;
        }
    }


    /**
     * Per-row click handler. The action depends on the expression's download state when clicked,
     * and clicks in the downloading or processing state do nothing but report.
     */
    class ExpressionClickListener implements View.OnClickListener {
        private ExpressionInfo expressionInfo;
        private int position;

        ExpressionClickListener(ExpressionInfo expressionInfo, int position) {
            this.expressionInfo = expressionInfo;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            MLog.info(TAG, "[onClick->ExpressionInfo] expInfo=" + expressionInfo);
            switch (expressionInfo.downloadState) {
                case ExpressionInfo.STICKER_STATE_UNDOWNLOAD:
                    //DownLoad sticker file
                    ServiceLocator.getService(ExpressionManager.class).setSource(position, expressionType);
                    ServiceLocator.getService(ExpressionManager.class).setCurrentExpression(expressionInfo);
                    expressionInfo.downloadState = ExpressionInfo.STICKER_STATE_DOWNLOADING;
                    expressionAdapter.notifyDataSetChanged();
                    // The callback keeps the fragment only weakly, so a pending download does not
                    // hold on to a destroyed fragment.
                    ServiceLocator.getService(ExpressionManager.class).downloadExpression(expressionInfo, new ExpressionDownloadCallback(expressionInfo, position, ExpressionComponent.this));
                    break;
                case ExpressionInfo.STICKER_STATE_DOWNLOADED:
                    // Another sticker is still processing, so this click is refused and no
                    // statistic is reported.
                    if (ServiceLocator.getService(ExpressionManager.class).isLoading()) {
                        Toast.makeText(getActivity(), "表情正在处理，请稍候", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    //取消贴纸
                    if (position == ServiceLocator.getService(ExpressionManager.class).getSourceType() && expressionType.equals
                            (ServiceLocator.getService(ExpressionManager.class).getSourceId())) {
                        PluginBus.INSTANCE.get().post(new TextEventArgs(expressionInfo.operationType));
                        ServiceLocator.getService(ExpressionManager.class).setSource(-1, "-1");
                        ServiceLocator.getService(ExpressionManager.class).setCurrentExpression(null);
                        ServiceLocator.getService(ExpressionManager.class).setLoading(false);
                        expressionAdapter.notifyDataSetChanged();
                        return;
                    }
                    // Selecting a downloaded sticker sets the manager's loading flag. Other clicks
                    // are refused until something clears that flag.
                    expressionInfo.downloadState = ExpressionInfo.STICKER_STATE_PROCESSING;
                    ServiceLocator.getService(ExpressionManager.class).setCurrentExpression(expressionInfo);
                    ServiceLocator.getService(ExpressionManager.class).setLoading(true);
                    ServiceLocator.getService(ExpressionManager.class).setSource(position, expressionType);
                    ServiceLocator.getService(ExpressionManager.class).decompressExpression(expressionInfo);
                    expressionAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
            // Reached after the download and select paths and after the default case; both early
            // returns skip it.
            if (expressionInfo != null) {
                StatisticReporter.reportPublishInfo(expressionInfo.mImgId, "2");
            }
        }
    }


    /**
     * The args may carry "type_key"; onCreateView reads it to pick the tab type.
     */
    static public ExpressionComponent newInstance(Bundle args) {
        ExpressionComponent fragment = new ExpressionComponent();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Download listener for one expression and row. It moves the expression's state forward and
     * repaints through the fragment when the fragment still exists.
     */
    public class ExpressionDownloadCallback implements ExpressionDownloadListener {
        final WeakReference<ExpressionComponent> componentRef;
        final ExpressionInfo expressionInfo;
        final int position;

        public ExpressionDownloadCallback(ExpressionInfo expressionInfo, int position, ExpressionComponent component) {
            this.componentRef = new WeakReference<>(component);
            this.expressionInfo = expressionInfo;
            this.position = position;
        }

        @Override
        public void onResult(Object result) {
        }

        @Override
        public void onResponse(Object response) {
            // Decompression starts even if the fragment is gone; only the repaint depends on the
            // weak reference.
            expressionInfo.downloadState = ExpressionInfo.STICKER_STATE_PROCESSING;  //download success begin to decompress
            ServiceLocator.getService(ExpressionManager.class).decompressExpression(expressionInfo);
            if (componentRef != null && componentRef.get() != null) {
                // Repaints just this row so the ring switches to the processing look.
                componentRef.get().refreshItem(position, expressionInfo);
            }
        }

        @Override
        public void onErrorResponse(RequestError error) {
            MLog.error(TAG, "Face Sticker Download error : " + error);
            // Resetting to not-downloaded brings back the download icon so the user can tap again;
            // the whole adapter is rebound.
            expressionInfo.downloadState = ExpressionInfo.STICKER_STATE_UNDOWNLOAD;
            if (componentRef != null && componentRef.get() != null && componentRef.get().getAdapter() != null) {
                componentRef.get().getAdapter().notifyDataSetChanged();
            }
        }

        @Override
        public void onProgress(ProgressInfo progress) {
            // Building the progress string is skipped unless debug logging is on.
            if (!MLog.isLogLevelAboveDebug()) {
                MLog.debug(TAG, progress.toString());
            }
            long prog = progress.getProgress();
            long total = progress.getTotal();
            // Zero progress is skipped. The multiply happens in long before the divide, so
            // precision holds; example: 512 of 2048 bytes gives 51200 / 2048 = 25 percent.
            if (prog > 0) {
                expressionInfo.downloadProgress = (int) ((prog * 100) / total);
                if (componentRef != null && componentRef.get() != null) {
                    componentRef.get().refreshItem(position, expressionInfo);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (eventBinder != null) {
            // Unbinding here matches the bind in onViewCreated, so a recreated view binds again
            // without stacking bindings.
            eventBinder.unBindEvent();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (eventBinder == null) {
            // Created once per fragment and bound again for each new view.
            eventBinder = new ExpressionComponentBinder<>();
        }
        eventBinder.bindEvent(this);
        super.onViewCreated(view, savedInstanceState);
    }
}

/*
 * Lists the user's local drafts in a three-column staggered grid driven by SketchAdapter,
 * reloading them on every resume and when a video reaches the uploaded state. The host tag
 * "tag_my_sketch_video" controls edit mode through the SketchView methods: shown enters it, hidden
 * leaves it, changed selects or deselects all, and deleted removes the selected drafts from
 * storage and the list. State flows back through TagStateCallback: having items enables the tag,
 * entering edit mode checks it, and each SelectionChangedEvent updates its count. Adapter events
 * reach this fragment through a SketchEventBinder bound in onViewCreated and unbound in
 * onDestroyView.
 */
package com.duowan.minivideo.main.personal.sketch;

import android.os.Bundle;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.duowan.basesdk.EventBus;
import com.duowan.baseui.basecomponent.BaseFragment;
import com.duowan.baseui.widget.ExceptionView;
import com.duowan.minivideo.data.bean.SmallVideoSketchEntity;
import com.duowan.minivideo.data.bean.VideoInfo;
import com.duowan.minivideo.draft.Draft;
import com.duowan.minivideo.draft.DraftModel;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.personal.sketch.event.EnterEditModeEvent;
import com.duowan.minivideo.main.personal.sketch.placeholder.LocalVideoChangedEvent;
import com.duowan.minivideo.main.personal.sketch.event.SelectionChangedEvent;
import com.duowan.minivideo.widget.xrecyclerview.XRecyclerView;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SmallVideoSketchFragment extends BaseFragment implements SketchView {
    /**
     * Used both to read drafts and to delete them; created once per fragment instance.
     */
    DraftModel draftManager;
    private String draftTitle = "草稿箱";
    private SimpleTitleBar titleBar;
    private XRecyclerView recyclerView;
    private SketchAdapter adapter;
    private ExceptionView exceptionView;
    private View rootView;
    /**
     * Set by the host and may be null, so every use is guarded.
     */
    private TagStateCallback callback;
    /**
     * Created on the first onViewCreated and kept, so a recreated view rebinds the same binder
     * after onDestroyView unbound it.
     */
    private EventBinder eventBinder18;

    public SmallVideoSketchFragment() {
        draftManager = new DraftModel();
    }

    public static SmallVideoSketchFragment newInstance() {
        return new SmallVideoSketchFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = View.inflate(getContext(), R.layout.fragment_sketch_small_video, null);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from storage each time, so the list reflects drafts changed while the page was
        // away.
        loadDrafts();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!MLog.isLogLevelAboveDebug()) {
            MLog.debug("SmallVideoSketchFragment", "setUserVisibleHint() -> isVisibleToUser: " + isVisibleToUser);
        }
        // rootView exists only after onCreateView; earlier calls do nothing here, and showDrafts
        // sets the tag state once drafts load. The tag is enabled only when there is at least one
        // item.
        if (rootView != null && isVisibleToUser) {
            if (adapter != null) {
                if (adapter.getItemCount() > 0) {
                    if (callback != null) {
                        callback.setTagEnabled("tag_my_sketch_video", true);
                    }
                } else {
                    if (callback != null) {
                        callback.setTagEnabled("tag_my_sketch_video", false);
                    }
                }
            }
        }
    }

    /**
     * initialize view
     */
    private void initViews(View rootView) {
        titleBar = (SimpleTitleBar) rootView.findViewById(R.id.title_bar);
        titleBar.setRightLayout(R.layout.layout_me_video_right_text);
        titleBar.setTitlte(draftTitle);
        titleBar.setLeftBtn(R.drawable.icon_nav_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isActivityAlive()) {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            }
        });

        exceptionView = (ExceptionView) rootView.findViewById(R.id.nodata);

        recyclerView = (XRecyclerView) rootView.findViewById(R.id.shenqutypeList);
        // 设置是否需要上拉刷新
        recyclerView.setPullRefreshEnabled(false);

        // Three columns; the adapter's refresh overlay height uses one third of the short side to
        // match.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        adapter = new SketchAdapter(getActivity());
        recyclerView.setAdapter(adapter);

    }

    /**
     * 删除选中到草稿项
     */
    private void deleteSelectedDrafts() {
        // Deletes from storage using the id list, then drops flagged entries from the list, so
        // both must describe the same selection. updateTagState then clears the ids and refreshes
        // the list.
        if (adapter != null) {
            List<Long> selectedIds = adapter.getSelectedIds();
            if (selectedIds.size() > 0) {
                draftManager.deleteDrafts(selectedIds);
                if (adapter != null) {
                    adapter.removeSelectedEntities();
                    updateTagState();
                    if (callback != null) {
                        // Deleting unchecks the tag, which ends edit mode; it is also disabled
                        // once nothing is left.
                        callback.setTagChecked("tag_my_sketch_video", false);
                        if (adapter.getItemCount() == 0) {
                            callback.setTagEnabled("tag_my_sketch_video", false);
                        }
                    }
                } else {
                    showToastText("成功刪除草稿箱");
                }
            } else {
                // Nothing selected: toast, then clear any stale ids and redraw.
                showToastText("请选择要删除草稿箱");
                if (adapter != null) {
                    adapter.clearSelection();
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Either way edit mode is forced on before the flags change, the grid is redrawn, and
     * SelectionChangedEvent makes onDraftCountChanged report the new count; selecting all of 5
     * items sends 5 with all-selected true.
     */
    private void setAllSelected(boolean selected) {
        if (selected) {
            if (adapter != null) {
                adapter.setEditMode(true);
                adapter.selectAll();
                adapter.notifyDataSetChanged();
                EventBus.getDefault().post(new SelectionChangedEvent());
            }
        } else {
            if (adapter != null) {
                adapter.setEditMode(true);
                adapter.deselectAll();
                adapter.notifyDataSetChanged();
                EventBus.getDefault().post(new SelectionChangedEvent());
            }
        }
    }

    /**
     * Run after a deletion: resets selection and posts the event so the host count drops to 0.
     * When no items remain, it shows the empty view, leaves edit mode and disables the tag.
     */
    private void updateTagState() {
        if (adapter != null) {
            adapter.setEditMode(true);
            adapter.clearSelection();
            adapter.refreshList();
            EventBus.getDefault().post(new SelectionChangedEvent());
            if (adapter.getItemCount() == 0) {
                showEmptyState();
                adapter.setEditMode(false);
                if (callback != null) {
                    callback.setTagEnabled("tag_my_sketch_video", false);
                }
            }
        }
    }

    /**
     * Arrives synchronously from the adapter's long press, before that item is toggled; also marks
     * the tag checked so the host shows edit mode.
     */
    @BusEvent(sync = true)
    public void onEnterEditModeEvent(EnterEditModeEvent event) {
        if (adapter != null) {
            adapter.setEditMode(true);
            adapter.notifyDataSetChanged();
        }
        if (callback != null) {
            callback.setTagChecked("tag_my_sketch_video", true);
        }
    }

    /**
     * Only ids are cleared here; each item's flag is reset by bind when the redraw runs outside
     * edit mode.
     */
    public void cancelEditMode() {
        if (adapter != null) {
            adapter.setEditMode(false);
            adapter.clearSelection();
            adapter.notifyDataSetChanged();
        }
    }

    private void loadDrafts() {
        List<Draft> draftList = queryDrafts();
        if (draftList == null) {
            MLog.info("SmallVideoSketchFragment", "reqQueryLocalVideoList draftList == null");
        } else {
            showDrafts(draftList);
        }
    }

    /**
     * Not-published drafts come first, then the full list from getAll; a null or empty result from
     * either query adds nothing.
     */
    private List<Draft> queryDrafts() {
        List<Draft> dataList = new ArrayList<>();
        List<Draft> dataListAll = draftManager.getAll();
        List<Draft> dataListNotPublish = draftManager.getNotPublished();
        if (!FP.empty(dataListNotPublish)) {
            dataList.addAll(dataListNotPublish);
        }

        if (!FP.empty(dataListAll)) {
            dataList.addAll(dataListAll);
        }

        return dataList;
    }

    private void showDrafts(List<Draft> draftList) {
        if (adapter != null) {
            LinkedList<SmallVideoSketchEntity> itemList = new LinkedList<>();
            for (Draft draft : draftList) {
                // Invalid drafts are left out of the list.
                if (!DraftModel.isValidDraft(draft)) {
                    continue;
                }
                SmallVideoSketchEntity item = new SmallVideoSketchEntity();
                item.sketchInfo = draft;
                item.mCoverUrl = draft.coverUrl;
                // Restores selection from the adapter's id list, so a reload during edit mode
                // keeps ticks on drafts still selected.
                item.isSelected = adapter.isSelected(draft.draftId);
                itemList.add(item);
            }
            adapter.setItems(itemList);
            // The tag is enabled only when at least one valid draft remains; otherwise the empty
            // view is shown.
            if (adapter.getItemCount() > 0) {
                exceptionView.setVisibility(View.GONE);
                if (callback != null) {
                    callback.setTagEnabled("tag_my_sketch_video", true);
                }
            } else {
                showEmptyState();
                if (callback != null) {
                    callback.setTagEnabled("tag_my_sketch_video", false);
                }
            }
        }
    }

    private void showEmptyState() {
        // Offline, the view offers a retry that reruns loadDrafts; online, it shows the plain
        // empty state.
        exceptionView.setVisibility(View.VISIBLE);
        boolean isNetWorkValid = NetworkUtils.isNetworkAvailable(getContext());
        if (!isNetWorkValid) {
            exceptionView.showError(R.drawable.none_network, "网络不好", "刷新试试");
            exceptionView.setOnExceptionClickCallback(() -> loadDrafts());
        } else {
            exceptionView.showEmpty(R.drawable.none_video, "无作品啦");
        }
    }

    @BusEvent(sync = true)
    public void onDraftCountChanged(SelectionChangedEvent event) {
        // adapter is not null-checked; events arrive only after the binder is bound in
        // onViewCreated, which follows initViews. All-selected means the id count equals the item
        // count, e.g. 2 of 2, and 0 of 0 also gives true.
        int selectedEntityCount = adapter.getSelectedIds().size();
        if (callback != null) {
            callback.updateTagCount("tag_my_sketch_video", selectedEntityCount, selectedEntityCount == adapter.getItemCount());
        }
    }

    @Override
    public void onTagShown(String tagId) {
        // Each tag handler ignores tags other than the sketch tag.
        if (!isSketchTag(tagId)) {
            return;
        }
        if (adapter != null) {
            // Showing the tag turns edit mode on and redraws so every cell shows its tick.
            adapter.setEditMode(true);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onTagHidden(String tagId) {
        if (!isSketchTag(tagId)) {
            return;
        }
        cancelEditMode();
    }

    @Override
    public void onTagChanged(String tagId, boolean isAllSelected) {
        if (!isSketchTag(tagId)) {
            return;
        }
        // isAllSelected chooses between selectAll and deselectAll, both keeping edit mode on.
        setAllSelected(isAllSelected);
    }

    @Override
    public void onTagDeleted(String tagId) {
        if (!isSketchTag(tagId)) {
            return;
        }
        deleteSelectedDrafts();
    }

    private boolean isSketchTag(String tag) {
        // Exact match on the sketch tag id; null or empty tags are rejected.
        return !StringUtils.isEmpty(tag) && tag.equals("tag_my_sketch_video");
    }

    @Override
    public void setTagStateCallback(TagStateCallback callback) {
        this.callback = callback;
    }

    @BusEvent(sync = true)
    public void onVideoStatusChanged(LocalVideoChangedEvent notify) {
        String videoFilePath = notify.getFilePath();
        long videoId = notify.getResId();
        int status = notify.getStatus();
        MLog.info("SmallVideoSketchFragment", "onVideoStatusNotify" + videoFilePath + " resId:" + videoId + " status:" + status);

        // Only the uploaded state triggers a reload; other statuses are just logged.
        if (status == VideoInfo.STATE_UPLOADED) {
            if (adapter != null) {
                loadDrafts();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.eventBinder18 != null) {
            this.eventBinder18.unBindEvent();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Binding happens before super.onViewCreated, and bindEvent ignores repeat calls while
        // still bound.
        if (this.eventBinder18 == null) {
            this.eventBinder18 = new SketchEventBinder<>();
        }
        this.eventBinder18.bindEvent(this);
        super.onViewCreated(view, savedInstanceState);
    }
}

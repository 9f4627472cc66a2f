/*
 * Shows draft entities as grid cells, each with a cover, a last-modified time, a tick mark and a
 * refresh overlay for drafts in a skippable stage. Outside edit mode a tap first checks export and
 * upload state, then opens or deletes the draft according to its stage. In edit mode a tap toggles
 * selection, and a long press enters edit mode by posting EnterEditModeEvent. Selection is held
 * twice: the isSelected flag on each entity, which bind and removeSelectedEntities read, and the
 * selectedIds list, which the owning fragment reads for counts and deletion. Each tap or long
 * press that changes selection posts SelectionChangedEvent so the fragment can update its tag
 * count.
 */
package com.duowan.minivideo.main.personal.sketch;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.baseapi.service.expose.IExposeService;
import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.image.ImageLoader;
import com.duowan.basesdk.service.ServiceManager;
import com.duowan.basesdk.util.NetworkUtil;
import com.duowan.basesdk.util.ScreenUtils;
import com.duowan.baseui.util.ToastUtil;
import com.duowan.minivideo.data.bean.SmallVideoSketchEntity;
import com.duowan.minivideo.data.statistic.StatisticManager;
import com.duowan.minivideo.draft.Draft;
import com.duowan.minivideo.draft.DraftModel;
import com.duowan.minivideo.draft.VideoDraftModel;
import com.duowan.minivideo.main.MainActivity;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.personal.sketch.event.EnterEditModeEvent;
import com.duowan.minivideo.main.personal.sketch.event.SelectionChangedEvent;
import com.duowan.minivideo.navigation.NavigationUtils;
import com.duowan.minivideo.widget.xrecyclerview.BaseViewHolder;
import com.duowan.minivideo.widget.xrecyclerview.XRecyclerViewAdapter;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.image.DynamicHeightImageView;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.util.ResolutionUtils;
import com.yy.mobile.util.log.MLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SketchAdapter extends XRecyclerViewAdapter<SmallVideoSketchEntity> {

    /**
     * Set by the fragment; while false, bind hides the tick mark and clears each bound item's
     * selection flag.
     */
    private boolean editMode = false;
    /**
     * Draft ids of selected items in the order they were picked; getSelectedIds hands out this
     * same list, not a copy.
     */
    private List<Long> selectedIds = new ArrayList<Long>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Routes every view type to the single sketch item holder.
        return createItemViewHolder(parent, viewType);
    }

    public SketchAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewTyp) {
        // Inflated without a parent, so layout_ attributes on the item root are not applied at
        // this point.
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_sketch_item, null);
        return new SketchViewHolder(itemView);
    }


    class SketchViewHolder extends BaseViewHolder {
        DynamicHeightImageView coverImage;
        RecycleImageView selectMark;
        TextView timeText;
        RelativeLayout reflashLayout;

        SketchViewHolder(View itemView) {
            super(itemView);
            coverImage = (DynamicHeightImageView) itemView.findViewById(R.id.videoPicIv);
            // The tick mark is built in code rather than found in the layout, and is added to the
            // item root below.
            selectMark = new RecycleImageView(context);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            reflashLayout = (RelativeLayout) itemView.findViewById(R.id.upload_reflash_layout);

            coverImage.setWidthHeightRatio(0.75);

            selectMark.setBackgroundResource(R.drawable.unselected_untick_selector);
            // Places the tick 8dp from the top and left of the cell; the dp value is converted
            // with the app context.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.
                    LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = (int) ResolutionUtils.convertDpToPixel(8,
                    BasicConfig.getInstance().getAppContext());
            lp.topMargin = (int) ResolutionUtils.convertDpToPixel(8,
                    BasicConfig.getInstance().getAppContext());
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

            // Starts hidden; bind shows it only in edit mode. The item root is cast to ViewGroup
            // to hold it, so the inflated layout's root must be a ViewGroup.
            selectMark.setVisibility(View.INVISIBLE);

            ((ViewGroup) itemView).addView(selectMark, lp);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // bind stores the entity under this tag key, so the handler acts on the item
                    // last bound to this holder rather than on a captured position.
                    SmallVideoSketchEntity item = (SmallVideoSketchEntity) v.getTag(R.layout.activity_me_shenqu_video);
                    if (editMode) {
                        // Toggles both stores together: the flag drives the tick on rebind and the
                        // id list drives counts and deletion. remove is given a boxed Long, so it
                        // removes by value, not by index.
                        item.isSelected = !item.isSelected;
                        if (item.isSelected) {
                            selectMark.setBackgroundResource(R.drawable.selected_tick_gallery);
                            selectedIds.add(item.sketchInfo.draftId);
                        } else {
                            selectMark.setBackgroundResource(R.drawable.unselected_untick_selector);
                            selectedIds.remove(item.sketchInfo.draftId);
                        }
                        // Lets the fragment recompute the selected count; for example three ids
                        // out of three items is reported as all selected.
                        EventBus.getDefault().post(new SelectionChangedEvent());
                    } else {

                        // A tracked video in either of the two not-upload states checked by
                        // hasFinishedVideo also blocks opening drafts.
                        if (VideoInfoManager.getInstance().hasExportingVideo() || VideoInfoManager.getInstance().hasFinishedVideo()) { //当前有视频正在导出
                            Toast.makeText(context, context.getString(R.string.shenqu_sketch_video_uploading), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        Draft draft = item.sketchInfo;
                        if (draft != null) {
                            // Stage 3 is treated as uploading, both for this draft and, via
                            // hasUploadingDraft, for any other item in the list; each case shows
                            // the same toast.
                            if (draft.stage == 3) {
                                Toast.makeText(context, context.getString(R.string.shenqu_sketch_video_uploading), Toast.LENGTH_SHORT).show();
                            } else if (hasUploadingDraft()) {
                                Toast.makeText(context, context.getString(R.string.shenqu_sketch_video_uploading), Toast.LENGTH_SHORT).show();
                            } else {
                                // Drafts that fail validation are removed from the list and from
                                // storage instead of being opened.
                                if (DraftModel.isValidDraft(draft)) {
                                    openDraft(draft.stage, draft.status, draft.owner, draft.draftId);
                                } else {
                                    deleteDraft(item);
                                }

                            }
                        }
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Only acts outside edit mode; returning true in both cases consumes the press
                    // so no click follows.
                    if (!editMode) {
                        SmallVideoSketchEntity item = (SmallVideoSketchEntity) v.getTag(R.layout.activity_me_shenqu_video);
                        // Posted before the toggle: the fragment's synchronous handler switches
                        // the adapter into edit mode and redraws, then this item is toggled. Since
                        // bind clears flags outside edit mode, the toggle normally turns selection
                        // on.
                        EventBus.getDefault().post(new EnterEditModeEvent());
                        item.isSelected = !item.isSelected;
                        if (item.isSelected) {
                            selectMark.setBackgroundResource(R.drawable.selected_tick_gallery);
                            selectedIds.add(item.sketchInfo.draftId);
                        } else {
                            selectMark.setBackgroundResource(R.drawable.unselected_untick_selector);
                            selectedIds.remove(item.sketchInfo.draftId);
                        }
                        EventBus.getDefault().post(new SelectionChangedEvent());
                    }
                    return true;
                }
            });
        }


        @Override
        public void bind(int position) {
            // items comes from the base adapter and is indexed directly by position.
            SmallVideoSketchEntity item = items.get(position);
            Draft draft = item.sketchInfo;

            ImageLoader.loadImage(coverImage, item.mCoverUrl, R.drawable.bg_default_video, false);

            // draft is dereferenced here, so every entity needs a sketchInfo; formatTime turns
            // lastModify into month-day and 24-hour time.
            timeText.setText(formatTime(draft.lastModify));
            if (editMode) {
                selectMark.setVisibility(View.VISIBLE);
                if (item.isSelected) {
                    selectMark.setBackgroundResource(R.drawable.selected_tick_gallery);
                } else {
                    selectMark.setBackgroundResource(R.drawable.unselected_untick_selector);
                }
            } else {
                // Leaving edit mode drops each entity's flag as its row rebinds, which is how the
                // flags catch up after cancelEditMode clears only the id list.
                item.isSelected = false;
                selectMark.setBackgroundResource(R.drawable.unselected_untick_selector);
                selectMark.setVisibility(View.INVISIBLE);
            }

            boolean isSkippableStage = isSkippableStage(draft.stage, draft.status);

            if (isSkippableStage) {
                reflashLayout.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) reflashLayout.getLayoutParams();
                // Height is the value of percentOfShortSide(1f / 3) divided by 0.75; a value of
                // 360 gives 480 px. The one-third matches the fragment's three-column grid.
                params.height = (int) ((ScreenUtils.getInstance().percentOfShortSide(1f / 3) / 0.75F));
                reflashLayout.setLayoutParams(params);
            } else {
                reflashLayout.setVisibility(View.GONE);
            }

            // Stored last, so the click handlers read the entity for the position just bound.
            itemView.setTag(R.layout.activity_me_shenqu_video, item);
        }
    }

    /**
     * True for stage 50, or for stage 49 with status 3; && binds tighter than ||, so stage 49 with
     * status 2 gives false.
     */
    private boolean isSkippableStage(int stage, int status) {
        return stage == 50 || stage == 49 && status == 3;
    }

    /**
     * Builds a Date from lastModify and tries to re-parse its toString() with a dashed pattern; if
     * parse throws, the stack trace is printed and the Date from lastModify is kept. The result is
     * printed as month-day hour:minute.
     */
    private String formatTime(long lastModify) {
        Date fileModifyDate = null;
        //实例化Date
        fileModifyDate = new Date(lastModify);
        //设置Date格式
        SimpleDateFormat fileSdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        try {
            fileModifyDate = fileSdf.parse(fileModifyDate.toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
        return sdf.format(fileModifyDate);

    }

    /**
     * Only stores the flag; callers follow with notifyDataSetChanged so visible rows rebind.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public List<Long> getSelectedIds() {
        return selectedIds;
    }

    /**
     * Rebuilds the id list from scratch, so repeated calls add no duplicate ids; entries without
     * sketchInfo are skipped and left unflagged. Does nothing when items is null.
     */
    public void selectAll() {
        if (items != null) {
            selectedIds.clear();
            for (SmallVideoSketchEntity item : items) {
                if (item != null && item.sketchInfo != null) {
                    item.isSelected = true;
                    selectedIds.add(item.sketchInfo.draftId);
                }
            }
        }
    }

    /**
     * Linear scan; each Long is unboxed for the numeric comparison.
     */
    public boolean isSelected(long draftId) {
        for (Long id : selectedIds) {
            if (id == draftId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clears the ids and the flag on every entry that has sketchInfo; used for deselect-all while
     * staying in edit mode.
     */
    public void deselectAll() {
        if (items != null) {
            selectedIds.clear();
            for (SmallVideoSketchEntity item : items) {
                if (item != null && item.sketchInfo != null) {
                    item.isSelected = false;
                }
            }
        }
    }

    /**
     * Only the id list is cleared; entity flags stay until a rebind outside edit mode resets them
     * or the items are replaced.
     */
    public void clearSelection() {
        if (selectedIds.size() > 0) {
            selectedIds.clear();
        }
    }

    /**
     * Copies the current entries, then clears and re-sets them, so setItems gets a list object
     * separate from the one clear() works on.
     */
    public void refreshList() {
        LinkedList<SmallVideoSketchEntity> itemListCopy = new LinkedList<>();
        itemListCopy.addAll(items);
        clear();
        setItems(itemListCopy);
    }

    /**
     * Removes by entity flag, not by selectedIds, and leaves selectedIds untouched; the view is
     * notified only if at least one entry was removed.
     */
    public void removeSelectedEntities() {
        boolean hasSelected = false;
        Iterator<SmallVideoSketchEntity> iterator = items.iterator();
        while (iterator.hasNext()) {
            SmallVideoSketchEntity item = iterator.next();
            if (item.isSelected) {
                iterator.remove();
                hasSelected = true;
            }
        }
        if (hasSelected) {
            notifyDataSetChanged();
        }
    }

    /**
     * Flags the item so removeSelectedEntities drops it, together with any other entry still
     * flagged, then deletes the draft from storage by id.
     */
    private void deleteDraft(SmallVideoSketchEntity item) {
        ToastUtil.showShortResource(R.string.draft_be_deleted);
        item.isSelected = true;
        removeSelectedEntities();
        DraftModel draftManager = new DraftModel();
        draftManager.deleteDraft(item.sketchInfo.draftId);
    }

    /**
     * Routes by draft stage. A running expose blocks everything; stage 16 goes back to recording,
     * stages 32 and 49 to the edit page. Since 49 is matched there first, the skippable branch is
     * reached only for stage 50.
     */
    private void openDraft(int stage, int status, String owner, long draftId) {
        //有视频正在处理，不能跳转。
        IExposeService exposeService = ServiceManager.getInstance().obtain(IExposeService.class);
        if (exposeService.getCurrentExposeId() > 0L) {
            ToastUtil.showShortResource(R.string.there_is_a_video_processing);
        } else if (stage == 16) {
            NavigationUtils.navigateToRecordWithDraft(context, draftId);
            StatisticManager.reportEvent("20602", "0001");
        } else if (stage == 32 || stage == 49) {
            NavigationUtils.openEditPageWithDraft(context, 2, draftId);
            StatisticManager.reportEvent("20602", "0001");
        } else if (isSkippableStage(stage, status)) {
            // Publishing needs network; offline, only a toast is shown.
            boolean isNetValid = NetworkUtil.isNetworkAvailable(context);
            if (!isNetValid) {
                ToastUtil.showShortText("网络不给力");
            } else {
                if (exposeService != null) {
                    // Starts the expose for this draft, then returns to MainActivity, clearing
                    // activities above it, with extras naming the tab, the draft id and its
                    // description.
                    exposeService.startExpose(owner, draftId);
                }
                Intent intent = new Intent(context, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("Tab", "0");
                intent.putExtra("to_main_after_save_video_and_publish", true);
                intent.putExtra("to_main_after_save_video_and_publish_video_id", draftId);
                VideoDraftModel draftManager = new VideoDraftModel();
                intent.putExtra("to_main_after_save_video_and_publish_video_desc", draftManager.getExpose(draftId).upResDesc);
                context.startActivity(intent);
                StatisticManager.reportEvent("20602", "0002");
            }
        } else {
            // Any other stage is only logged.
            MLog.info("SketchAdapter", "goNextViewFromDraft unknow skip stage:" + stage + " draftId:" + draftId);
        }
    }

    /**
     * True if any item is in stage 3; null entries and entries without sketchInfo are skipped.
     */
    private boolean hasUploadingDraft() {
        for (SmallVideoSketchEntity item : items) {
            if (item != null && item.sketchInfo != null) {
                if (item.sketchInfo.stage == 3) {
                    return true;
                }
            }
        }
        return false;
    }

}

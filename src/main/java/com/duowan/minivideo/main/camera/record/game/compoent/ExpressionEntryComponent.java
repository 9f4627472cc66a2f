/*
 * Drives the recording screen's expression button and its circular download progress from bus
 * events, tracking which game item is selected. The constructor binds the handlers. Selection
 * events (ExpressionSelectEvent, ItemChangeEvent) set selectedItemId, and progress and completion
 * events then apply only to the item whose id matches it. The loading flag, toggled by
 * ShowLoadingEvent and HideLoadingEvent, mutes progress updates while it is set. Clear and error
 * events return the button to its default drawable at full opacity, and release unbinds the
 * handlers and drops the views, after which the null-checking setters do nothing.
 */
package com.duowan.minivideo.main.camera.record.game.compoent;

import android.view.View;
import android.widget.ImageView;

import com.duowan.basesdk.image.ImageLoader2;
import com.duowan.minivideo.expose.ftw.CircleProgressBar;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.record.game.data.GameItem;
import com.duowan.minivideo.main.camera.record.game.event.ClearSelectionEvent;
import com.duowan.minivideo.main.camera.record.game.event.DownloadProgressEvent;
import com.duowan.minivideo.main.camera.record.game.event.ExpressionSelectEvent;
import com.duowan.minivideo.main.camera.record.game.event.HideLoadingEvent;
import com.duowan.minivideo.main.camera.record.game.event.ItemChangeEvent;
import com.duowan.minivideo.main.camera.record.game.event.ItemSelectEvent;
import com.duowan.minivideo.main.camera.record.game.event.ShowLoadingEvent;
import com.duowan.minivideo.main.camera.record.game.event.ToastEvent;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.android.sniper.api.event.EventCompat;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

public class ExpressionEntryComponent implements EventCompat {

    /**
     * Created on the first bind and then kept, so a later onEventBind reuses the same binder
     * instead of making a new one.
     */
    private EventBinder eventBinder;

    private ImageView expressionButton;
    private CircleProgressBar progressView;

    /**
     * Id of the item whose download the progress ring follows; -1 means nothing is selected, the
     * value onClear restores.
     */
    private int selectedItemId = -1;

    /**
     * While true, onProgressUpdate returns at once, so no download progress is drawn over a
     * loading state.
     */
    private boolean loading = false;

    public ExpressionEntryComponent(View parent) {
        expressionButton = parent.findViewById(R.id.expression_btn);
        progressView = parent.findViewById(R.id.prog_express_download);

        // Handlers are bound only after both views have been looked up, because the handlers write
        // to them.
        onEventBind();
    }

    public void release() {
        // Unbinding comes before the views are dropped so that no handler runs in between;
        // handlers that check the views for null return early afterwards.
        onEventUnBind();
        expressionButton = null;
        progressView = null;
    }

    public void setButtonClickable(boolean clickable) {
        if (expressionButton != null) {
            expressionButton.setClickable(clickable);
        }
    }

    public void setButtonAlpha(float value) {
        if (expressionButton != null) {
            expressionButton.setAlpha(value);
        }
    }

    public void setProgress(int value) {
        if (progressView != null) {
            progressView.setProgress(value);
        }
    }

    public void setProgressVisibility(int visibility) {
        if (progressView != null) {
            progressView.setVisibility(visibility);
        }
    }

    public void setButtonVisibility(int visibility) {
        if (expressionButton != null) {
            expressionButton.setVisibility(visibility);
        }
    }

    public void loadIcon(String iconUrl) {
        // An empty url leaves the current image in place; otherwise the default expression
        // drawable is the placeholder while the icon loads.
        if (expressionButton != null && !FP.empty(iconUrl)) {
            MLog.info("ExpressionEntryComponen", "setImgIcon:" + iconUrl);
            ImageLoader2.loadImage(iconUrl, expressionButton, R.drawable.record_expression_btn);
        }
    }

    public void setButtonClickListener(View.OnClickListener listener) {
        if (expressionButton != null) {
            expressionButton.setOnClickListener(listener);
        }
    }

    /**
     * use BusEvent annotation to bind
     */
    @Override
    public void onEventBind() {
        if (eventBinder == null) {
            eventBinder = new GameEventBinder<>();
        }
        eventBinder.bindEvent(this);
    }

    @Override
    public void onEventUnBind() {
        if (eventBinder != null) {
            eventBinder.unBindEvent();
        }
    }

    @BusEvent
    public void onProgressUpdate(DownloadProgressEvent event) {
        MLog.debug("ExpressionEntryComponen", "onProgressUpdate");
        // A null progress view covers the state after release.
        if (loading || progressView == null || event == null) {
            return;
        }

        // An enabled event hides the ring whichever item it names, without checking the selection.
        if (event.enabled) {
            MLog.debug("ExpressionEntryComponen", "is recording");
            progressView.setVisibility(View.GONE);
        } else {
            // isShown also checks the ancestors, so the ring is made visible only when it is not
            // already on screen.
            if (!progressView.isShown()) {
                setProgressVisibility(View.VISIBLE);
            }
            GameItem item = event.item;
            if (item != null) {
                MLog.debug("ExpressionEntryComponen", "item:" + item.mGame.name + " progress:" + item.progeress + " curSelectId:" + selectedItemId);
                // Progress is drawn only for the selected item. For example, with selectedItemId
                // 5, an event for item 7 hides the ring, while an event for item 5 at progress 40
                // sets the ring to 40.
                if (selectedItemId == item.id) {
                    setProgress(item.progeress);
                } else {
                    setProgressVisibility(View.GONE);
                }
            }
        }
    }

    @BusEvent
    public void onDownloadComplete(ItemSelectEvent event) {
        if (progressView == null || event == null) {
            return;
        }

        GameItem item = event.item;
        if (item != null) {
            // Completions for other items are only logged, so a download that finishes for an
            // unselected item does not change the button.
            if (selectedItemId != item.id) {
                MLog.info("ExpressionEntryComponen", "not the same item curSelectId:" + selectedItemId);
            } else {
                MLog.info("ExpressionEntryComponen", "item:" + item.mGame.name + " progress:" + item.progeress);
                // Sets the final progress, hides the ring and restores full opacity from the 0.4
                // that onItemClick applied.
                setProgress(item.progeress);
                setProgressVisibility(View.GONE);
                // When the event is flagged selected, the button shows the default expression
                // drawable; otherwise it shows the item's thumbnail.
                if (event.selected) {
                    MLog.info("ExpressionEntryComponen", "onDownloadComplete is recording!");
                    if (expressionButton != null) {
                        ImageLoader2.loadDrawable(R.drawable.record_expression_btn, expressionButton);
                    }
                    setButtonAlpha(1f);
                } else {
                    loadIcon(item.mGame.thumb);
                    setButtonAlpha(1f);
                }
            }
        }
    }

    @BusEvent
    public void onItemClick(ExpressionSelectEvent event) {
        MLog.info("ExpressionEntryComponen", "onIemClick");
        if (event.item != null) {
            // Choosing the current item again keeps its progress and alpha as they are.
            if (selectedItemId == event.item.id) {
                MLog.info("ExpressionEntryComponen", "onIemClick the same item id:" + selectedItemId);
            } else {
                selectedItemId = event.item.id;
                MLog.info("ExpressionEntryComponen", "onIemClick " + event.item.mGame.thumb);
                // Dims the button to 0.4 and restarts the ring at 0 until progress and completion
                // events for this id update it.
                setButtonAlpha(0.4f);
                setProgress(0);
                loadIcon(event.item.mGame.thumb);
            }
        }
    }

    @BusEvent
    public void onClear(ClearSelectionEvent event) {
        // Reset to -1 so that later progress and completion events match no item.
        selectedItemId = -1;
        MLog.info("ExpressionEntryComponen", "onClear");
        expressionButton.setImageResource(R.drawable.record_expression_btn);
        setButtonAlpha(1f);
        setProgressVisibility(View.GONE);
    }

    @BusEvent
    public void onDownloadError(ToastEvent event) {
        MLog.info("ExpressionEntryComponen", "onDownloadErr");
        // Any non-null ToastEvent, whatever it carries, returns the button and the ring to their
        // idle state.
        if (event != null && expressionButton != null) {
            setButtonAlpha(1f);
            expressionButton.setImageResource(R.drawable.record_expression_btn);
            if (progressView != null) {
                setProgressVisibility(View.GONE);
                setProgress(0);
            }
        }
    }

    @BusEvent
    public void onShowLoading(ShowLoadingEvent event) {
        loading = true;
        // Hides the ring only if it is on screen; onProgressUpdate then keeps it hidden until
        // onHideLoading clears the flag.
        if (progressView.isShown()) {
            setProgressVisibility(View.GONE);
        }
        MLog.info("ExpressionEntryComponen", "onShowLoading:" + loading);
    }

    @BusEvent
    public void onHideLoading(HideLoadingEvent event) {
        // Clearing the flag does not show the ring again; the next progress event does.
        loading = false;
        MLog.info("ExpressionEntryComponen", "onHideLoading:" + loading);
    }

    @BusEvent
    public void onItemSelected(ItemChangeEvent event) {
        if (progressView == null || event == null) {
            return;
        }

        GameItem item = event.item;
        if (item != null) {
            // Unlike onItemClick, this does not dim the button. It records the id, stores the
            // item's current progress with the ring hidden, and shows the item's thumbnail.
            selectedItemId = item.id;
            MLog.info("ExpressionEntryComponen", "item:" + item.mGame.name + " progress:" + item.progeress);
            setProgress(item.progeress);
            setProgressVisibility(View.GONE);
            loadIcon(item.mGame.thumb);
        }
    }
}

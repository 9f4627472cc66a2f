/*
 * Shows a video's comments in a bottom sheet that slides up over the page, fetches them from a
 * requester 20 at a time, and lets the viewer open the input bar, post locally, report and delete
 * comments. updatePlayInfo tells the requester and detail manager which resource to query, and
 * setBar must be called before show or hide because both use bottomBar without a null check. show
 * loads the first page only when the adapter is empty, then starts the slide-in animation. Results
 * come back through the callback methods, which the requester, presenter and detail manager are
 * attached to only between onAttachedToWindow and onDetachedFromWindow. A first page that arrives
 * while the slide-in is running is held in PendingCommentList and given to the adapter only after
 * the animation ends.
 */
package com.duowan.minivideo.smallvideov2.subview.commentview;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.basesdk.auth.LoginState;
import com.duowan.basesdk.data.DataCache;
import com.duowan.basesdk.util.DisplayUtils;
import com.duowan.baseui.dialog.ConfirmDialog;
import com.duowan.baseui.widget.MenuItem;
import com.duowan.baseui.widget.OptionDialog;
import com.duowan.minivideo.main.BottomBar;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.personal.PersonalActivityBundle;
import com.duowan.minivideo.smallvideoplayv2.comment.CommentEvents;
import com.duowan.minivideo.smallvideoplayv2.comment.CommentPresenter;
import com.duowan.minivideo.smallvideoplayv2.comment.CommentRequestCallback;
import com.duowan.minivideo.smallvideoplayv2.comment.CommentRequester;
import com.duowan.minivideo.smallvideoplayv2.detail.VideoDetailManager;
import com.duowan.minivideo.smallvideoplayv2.detail.listener.CommentDataListener;
import com.duowan.minivideo.smallvideoplayv2.entity.SmallVideoPlayInfo;
import com.duowan.minivideo.smallvideov2.VideoPageHost;
import com.duowan.minivideo.smallvideov2.comment.ShenquCommentMarshall;
import com.duowan.minivideo.smallvideov2.subview.LoadingLayout;
import com.duowan.minivideo.smallvideov2.subview.commentview.adapter.CommentActionListener;
import com.duowan.minivideo.smallvideov2.subview.commentview.adapter.CommentAdapter;
import com.duowan.minivideo.smallvideov2.util.ActivityUtils;
import com.duowan.minivideo.smallvideov2.util.HeaderAdapter;
import com.duowan.minivideo.userinfo.UserInfo;
import com.duowan.minivideo.utils.AccountUtils;
import com.duowan.minivideo.utils.ViewUtils;
import com.yy.mobile.richtext.RichTextManager;
import com.yy.mobile.richtext.RichTextManager.Feature;
import com.yy.mobile.ui.utils.DensityUtils;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CommentListPopupView extends BottomPopupView implements View.OnClickListener,
        CommentRequestCallback, CommentEvents.Listener, CommentDataListener {

    /**
     * Returned from getDefaultPopupContentLayoutId; this layout must contain every id that
     * initViews looks up, or the listener calls there fail on a null view.
     */
    private static final int popupContentLayoutId2 = R.layout.layout_bottom_popup_content;
    /**
     * Kept from the constructor and later cast to Activity and FragmentActivity, so this view must
     * be created with a FragmentActivity as its context.
     */
    protected Context context2;

    private LoadingLayout loadingLayout;
    protected RecyclerView recyclerView;
    private CommentAdapter commentAdapter;
    private TextView commentNumText;
    private View commentInputLayout;
    private ImageView closeButton;
    private TextView tipsText;
    private RelativeLayout commentInfoLayout;
    private List<Feature> richTextFeatures;
    private TranslateAnimation showAnimation;
    private TranslateAnimation hideAnimation;

    /**
     * Set true at the very start of show and cleared only when the hide animation ends, so
     * isShowing still reports true while the sheet slides out.
     */
    boolean shown;
    /**
     * Set from each load result; while true, loadMoreComments sends nothing. It is reset when a
     * fresh first page is queried or the resource changes.
     */
    private boolean listEnd;
    /**
     * Mirrors the number shown in commentNumText; onCommentDeleted decrements it before
     * refetching.
     */
    private int commentCount;
    private long ownerId;
    private long resourceId;
    /**
     * True when the logged-in uid uploaded the video; lets the viewer delete any comment and is
     * passed to deleteComment.
     */
    private boolean isOwner;
    private CommentRequester commentRequester;
    private CommentPresenter commentOperator;
    private VideoDetailManager videoDetailManager;
    PendingCommentList pendingList;

    private VideoPageHost activityInteractor;
    private BottomBar bottomBar;

    public CommentListPopupView(Context context) {
        this(context, null);
    }

    public CommentListPopupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentListPopupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initViews finds its children with findViewById, so they must already exist when the
        // superclass constructor returns.
        initViews(context);
    }

    private void initViews(Context context) {
        context2 = context;
        // Each popup owns its own requester, presenter and detail manager; they are attached to
        // this view only while it is in a window.
        commentRequester = new CommentRequester();
        commentOperator = new CommentPresenter();
        videoDetailManager = new VideoDetailManager();
        pendingList = new PendingCommentList();
        closeButton = (ImageView) findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);

        commentInfoLayout = (RelativeLayout) findViewById(R.id.ll_comment_info_layout);

        commentNumText = (TextView) findViewById(R.id.comment_num);
        tipsText = (TextView) findViewById(R.id.tv_comment);
        commentInputLayout = findViewById(R.id.ll_comment_input_layout);
        commentInputLayout.setOnClickListener(this);

        loadingLayout = (LoadingLayout) findViewById(R.id.recycler_loading_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new LoadMoreScrollListener());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ViewUtils.adjustBottom(commentInputLayout, DisplayUtils.getInstance().getBottomInset());
        }

        CommentActionListener actionListener = new CommentMenuListener();
        commentAdapter = new CommentAdapter(context2, actionListener);

        // The RecyclerView's adapter is this wrapper, which shows noDataView when there are no
        // comments; isListEmpty and paging still count only commentAdapter's items.
        HeaderAdapter headerAdapter = new HeaderAdapter(commentAdapter);
        View noDataView = LayoutInflater.from(context2).inflate(R.layout.layout_comment_nodata, recyclerView, false);
        headerAdapter.setEmptyView(noDataView);
        recyclerView.setAdapter(headerAdapter);
    }

    public void setBar(BottomBar bar) {
        bottomBar = bar;
    }

    /**
     * A null playInfo is ignored. When the resource id changes, the count is zeroed, paging is
     * reset and the adapter is cleared, so the next show sees an empty list and queries again.
     * Example: moving from resource 100 to 200 clears the list, while a second call with 200 only
     * refreshes the owner flag and the tip.
     */
    public void updatePlayInfo(SmallVideoPlayInfo playInfo) {
        if (playInfo != null) {
            if (resourceId != playInfo.resId) {
                Logger.info("CommentListPopupView", "updateSmallVideoPlayInfo update mResId and clear comment list, mResId:%d, hasReqDetailDataSuccess:%b",
                        resourceId, playInfo.hasReqDetailDataSuccess);
                listEnd = false;
                updateCommentCount(0);
                commentAdapter.clear();
            }

            resourceId = playInfo.resId;
            ownerId = playInfo.ownerId;
            isOwner = ownerId == LoginState.getUid();
            // Resets the input tip on every call, replacing any draft text set earlier by
            // setLastCommentInputText.
            showDefaultTips();
            videoDetailManager.setResId(resourceId);
            commentRequester.setResId(resourceId);
        }
    }

    private void showDefaultTips() {
        tipsText.setText(R.string.tiny_video_tips);
    }

    /**
     * An empty editable restores the default tip; otherwise the text is run through
     * RichTextManager with the emoticon feature before it becomes the tip. The feature list is
     * built once and reused.
     */
    public void setLastCommentInputText(Editable editable) {
        if (CollectionUtils.isEmpty(editable)) {
            tipsText.setText(R.string.tiny_video_tips);
        } else {
            if (richTextFeatures == null) {
                richTextFeatures = new ArrayList<Feature>() {{
                    add(Feature.EMOTICON);
                }};
            }
            RichTextManager.getInstance().parse(getContext(), editable, richTextFeatures);
            tipsText.setText(editable);
        }
    }

    public void setActivityInteractor(VideoPageHost activityInteractor) {
        this.activityInteractor = activityInteractor;
    }

    /**
     * Only an empty adapter triggers a query, so reopening the sheet for the same resource keeps
     * the loaded list. Any request in flight is cancelled first so its result cannot arrive after
     * the new one.
     */
    private void showCommentList() {
        Logger.info("CommentListPopupView", "showCommentList");
        resizePopup();

        if (isListEmpty()) {
            loadingLayout.showLoading();
            cancelQuery();
            queryCommentList();
        }
    }

    /**
     * Sets the container to 460 dp converted to pixels; at a density of 3.0 that is 1380 px.
     */
    private void resizePopup() {
        commentInfoLayout.setVisibility(VISIBLE);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) popupContainer.getLayoutParams();
        layoutParams.height = DensityUtils.dipToPx(context2, getDefaultPopupLayoutHeightDp());
        popupContainer.setLayoutParams(layoutParams);
    }

    @Override
    protected int getDefaultPopupContentLayoutId() {
        return popupContentLayoutId2;
    }

    @Override
    protected int getDefaultPopupLayoutHeightDp() {
        return 460;
    }

    /**
     * super.show runs first so the container is visible before it animates. The slide starts one
     * full parent height below (RELATIVE_TO_PARENT 1) and ends at 0 over 200 ms. The animation is
     * built once and reused, and its listener marks pendingList as animating for its whole
     * duration.
     */
    private void animateIn() {
        super.show();
        if (showAnimation == null) {
            showAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0);
            showAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            showAnimation.setDuration(200);
            showAnimation.setAnimationListener(new EmptyAnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    pendingList.onShowStart();
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    pendingList.onShowEnd();
                }
            });
        }
        popupContainer.startAnimation(showAnimation);
    }

    /**
     * super.hide is deferred to the end of the slide-out so the container stays visible while it
     * moves down one parent height; shown is cleared at that same moment.
     */
    private void animateOut() {
        if (hideAnimation == null) {
            hideAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1);
            hideAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            hideAnimation.setDuration(200);
            hideAnimation.setAnimationListener(new EmptyAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    CommentListPopupView.super.hide();
                    shown = false;
                }
            });
        }
        popupContainer.startAnimation(hideAnimation);
    }

    /**
     * The query is started before the slide-in, so a fast first page can arrive during the
     * animation and be held by pendingList.
     */
    @Override
    public void show() {
        shown = true;
        showCommentList();
        animateIn();
        bottomBar.onPopupShown();
    }

    /**
     * While AccountUtils.isPopupLocked returns true, hiding is skipped entirely. The host and
     * bottom bar are told at the start of the slide-out, not when it ends.
     */
    @Override
    public void hide() {
        if (!AccountUtils.isPopupLocked()) {
            animateOut();
            activityInteractor.onCommentListHidden();
            bottomBar.onPopupHidden();
        }
    }

    public boolean isShowing() {
        return shown;
    }

    /**
     * Cancels any request in flight and reloads from the first page, then scrolls back to the top.
     */
    public void refreshComments() {
        cancelQuery();
        queryCommentList();
        recyclerView.smoothScrollToPosition(0);
    }

    /**
     * Inserts the comment into the local list only, at position 0, with commentId 0 and the
     * current time in milliseconds as its key. It needs the current user's UserInfo in DataCache;
     * without it nothing is inserted, but the list still scrolls to the top.
     */
    public void postComment(String comContent){
        UserInfo userInfo = DataCache.getInstance().get(String.valueOf(LoginState.getUid()), UserInfo.class);
        if(userInfo != null){
        ShenquCommentMarshall shenquCommentMarshall = new ShenquCommentMarshall();
        shenquCommentMarshall.uid = new Uint32(userInfo.userId);
        shenquCommentMarshall.commentId = new Uint64(0);
        shenquCommentMarshall.userName = userInfo.nickName;
        shenquCommentMarshall.comContent = comContent;
        // Second-precision local time in the pattern yyyy-MM-dd HH:mm:ss.
        shenquCommentMarshall.cdate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        shenquCommentMarshall.logoUrl = userInfo.getIconUrl_100_100();

        commentAdapter.insertComment(System.currentTimeMillis(), shenquCommentMarshall, 0);
        }

        recyclerView.smoothScrollToPosition(0);
    }
    /**************************************comment list methods *************************************************/

    private boolean isListEmpty() {
        return commentAdapter.getItemCount() == 0;
    }

    private void cancelQuery() {
        commentRequester.cancel();
    }

    private void queryCommentList() {
        Logger.info("CommentListPopupView", "queryCommentList");
        listEnd = false;
        // The first argument is how many comments are already loaded, and 0 means the first page;
        // loadMoreComments passes the adapter's item count instead.
        commentRequester.query(0, 20);
    }

    private void loadMoreComments() {
        Logger.info("CommentListPopupView", "loadMoreCommentList mListEnd:%b", listEnd);
        if (!listEnd) {
            // Example: with 40 comments in the adapter and listEnd false, this sends query(40,
            // 20).
            int pageNo = commentAdapter.getItemCount();
            commentRequester.query(pageNo, 20);
        }
    }

    /**
     * Does nothing while comment input is locked, or when there is no host or the host cannot
     * interact. Otherwise it asks the host to show the input with an empty Bundle.
     */
    private void openCommentInput(boolean isInputLayoutHide) {
        if (AccountUtils.isCommentInputLocked()) {
            return;
        }
        if (activityInteractor == null || !activityInteractor.canInteract()) {
            return;
        }

        if (activityInteractor != null) {
            Bundle bundle = new Bundle();
            activityInteractor.showCommentInput(isInputLayoutHide, bundle);
        }
    }

    private void requestLogin() {
        if (activityInteractor != null) {
            activityInteractor.requestLogin();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_comment_input_layout) {
            openCommentInput(false);
        } else if (id == R.id.iv_close) {
            hide();
        }
    }

    /**
     * Stores the count and shows it as plain text; the first-page reset in updatePlayInfo also
     * comes through here with 0.
     */
    @Override
    public void updateCommentCount(int count) {
        commentCount = count;
        commentNumText.setText(String.valueOf(count));
    }

    @Override
    public void onQueryStart() {
    }

    /**
     * Removes the comment locally and lowers the count by one, then refetches from the first page
     * so the list matches the server.
     */
    @Override
    public void onCommentDeleted(long commentId) {
        commentCount--;
        updateCommentCount(commentCount);
        commentAdapter.removeComment(commentId);
        refreshComments();
    }

    /**
     * The first page replaces the adapter contents, unless pendingList holds it because the
     * slide-in is still running. The loading indicator is hidden here in both cases.
     */
    @Override
    public void onCommentListLoaded(boolean listEnd, long lastCommentId,
                                    List<ShenquCommentMarshall> commentItemList) {
        this.listEnd = listEnd;
        if (!pendingList.holdCommentList(lastCommentId, commentItemList)) {
            commentAdapter.setComments(lastCommentId, commentItemList);
        }
        loadingLayout.hideLoading();
    }

    /**
     * Later pages are appended straight away; only the first page goes through pendingList.
     */
    @Override
    public void onMoreCommentsLoaded(boolean listEnd, long lastCommentId, List<ShenquCommentMarshall> commentItemList) {
        this.listEnd = listEnd;
        commentAdapter.appendComments(lastCommentId, commentItemList);
        loadingLayout.hideLoading();
    }

    /**
     * On failure only the loading indicator is hidden; listEnd is not changed, so reaching the
     * bottom again retries the page.
     */
    @Override
    public void onQueryFailed() {
        loadingLayout.hideLoading();
    }

    @Override
    public void onLoadMoreFailed() {
        loadingLayout.hideLoading();
    }


    @Override
    public void onCommentLikeChanged(long commentId, boolean isLiked) {
        commentAdapter.updateLikeState(commentId, isLiked);
    }

    /**
     * Attaching here lets the helpers deliver results to this view only while it is in a window;
     * detach runs before super.onDetachedFromWindow.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        commentRequester.attach(this);
        commentOperator.attach(this);
        videoDetailManager.attach(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        commentRequester.detach();
        commentOperator.detach();
        videoDetailManager.detach();
        super.onDetachedFromWindow();
    }

    /**
     * Receives per-comment actions from CommentAdapter and turns them into menus, dialogs and host
     * calls.
     */
    private class CommentMenuListener implements CommentActionListener {

        @Override
        public void showCommentMenu(View view, ShenquCommentMarshall item) {
            if (!checkLoginState()) {
                return;
            }
            if (item == null || view == null) {
                return;
            }
            List<MenuItem> menuItems = new ArrayList<>();
            if (item.getUid() != LoginState.getUid()) {
                menuItems.add(new MenuItem(getContext().getString(R.string.report), () -> reportComment(item.getCommentId(), item.comContent)));
            }
            if (isOwner || item.getUid() == LoginState.getUid()) {
                menuItems.add(new MenuItem(getContext().getString(R.string.delete), () -> confirmDelete(item.getCommentId(), item.getUid())));
            }
            OptionDialog optionDialog = new OptionDialog(context2, "", menuItems, context2.getString(R.string.str_cancel));
            optionDialog.setCancelable(true);
            optionDialog.setCanceledOnTouchOutside(true);
            optionDialog.show();
        }

        @Override
        public void openPersonalPage(View view, long id, String userName, String iconUrl) {
            if (activityInteractor != null)
                activityInteractor.openPersonalPage(new PersonalActivityBundle(id, userName == null ? "" : userName,
                        iconUrl == null ? "" : iconUrl));
        }

        /**
        * 检查是否已经登录，如果没有登录，则去登录
         */
        private boolean checkLoginState() {
            // Returns false without prompting when there is no host, and false after requesting
            // login when the host reports no login.
            boolean result = false;
            if (activityInteractor != null) {
                if (!activityInteractor.isLoggedIn()) {
                    requestLogin();
                } else {
                    result = true;
                }
            }
            return result;
        }


        /**
         * Checks again for a host that can interact and a login, since the menu entry may be
         * chosen some time after the menu opened.
         */
        private void reportComment(long commentId, String content) {
            if (activityInteractor == null || !activityInteractor.canInteract()) {
                return;
            }
            if (!activityInteractor.isLoggedIn()) {
                requestLogin();
            } else {
                showReportOptions();
            }
        }

        public void showReportOptions() {
            List<MenuItem> menuItems = new ArrayList<>();
            menuItems.add(new MenuItem(CommentListPopupView.this.getContext().getString(R.string.report_politics),
                    () -> onReportSuccess()));
            menuItems.add(new MenuItem(CommentListPopupView.this.getContext().getString(R.string.report_pornographic),
                    () -> onReportSuccess()));
            menuItems.add(new MenuItem(CommentListPopupView.this.getContext().getString(R.string.report_ad),
                    () -> onReportSuccess()));
            menuItems.add(new MenuItem(CommentListPopupView.this.getContext().getString(R.string.report_personal_attack),
                    () -> onReportSuccess()));
            menuItems.add(new MenuItem(CommentListPopupView.this.getContext().getString(R.string.report_voice_violation),
                    () -> onReportSuccess()));
            menuItems.add(new MenuItem(CommentListPopupView.this.getContext().getString(R.string.report_other),
                    () -> onReportSuccess()));
            OptionDialog optionDialog = new OptionDialog(context2, "", menuItems, context2.getString(R.string.str_cancel));
            optionDialog.setCancelable(true);
            optionDialog.setCanceledOnTouchOutside(true);
            optionDialog.show();
        }

        public void onReportSuccess() {
            activityInteractor.showToast(R.string.report_success);
        }

        /**
         * Outside touches do not dismiss the dialog. On confirm the presenter is given resourceId
         * as it is at that moment, plus the owner flag; the list itself changes only when
         * onCommentDeleted is called.
         */
        private void confirmDelete(long commentId, long userId) {
            if (activityInteractor == null || !activityInteractor.canInteract()) {
                return;
            }
            new ConfirmDialog.ConfirmBuilder()
                    .canceledOnTouchOutside(false)
                    .title("确认删除？")
                    .confirmListener(new ConfirmDialog.ConfirmBuilder.ConfirmActionListener() {
                        @Override
                        public void onConfirm() {
                            commentOperator.deleteComment(commentId, resourceId, isOwner);
                        }
                    })
                    .build().showSafely((FragmentActivity) context2);
        }
    }

    /**
     * canScrollVertically(1) is false once the last row is fully shown; an empty adapter is
     * skipped so the no-data view never triggers paging.
     */
    private class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (!recyclerView.canScrollVertically(1)) {
                //load more items whenever bottom list item shows.
                if (commentAdapter != null && commentAdapter.getItemCount() > 0) {
                    loadMoreComments();
                }
            }
        }
    }

    /**
     * No-op base so the anonymous animation listeners override only the callbacks they need.
     */
    private class EmptyAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * Holds the first page while the slide-in runs. animating goes true at the animation start and
     * false at its end; hasPending is true only while a held page waits to be applied.
     */
    private class PendingCommentList {
        boolean animating;
        boolean hasPending;
        long pendingId;
        List<ShenquCommentMarshall> pendingComments;


        void onShowStart() {
            animating = true;
        }

        /**
         * The held page is applied in a posted Runnable, so it runs after the animation-end
         * callback returns, and only if the Activity is still alive.
         */
        void onShowEnd() {
            animating = false;
            if (hasPending) {
                loadingLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.debug("CommentListPopupView", "onShowAnimationEnd set list");
                        if (!ActivityUtils.isAlive((Activity) context2)) {
                            return;
                        }
                        commentAdapter.setComments(pendingId, pendingComments);
                        loadingLayout.hideLoading();
                        hasPending = false;
                    }
                });
            }
        }

        /**
         * While animating, the page is stored and true is returned; a second page arriving during
         * the same animation replaces the first. Otherwise any earlier hold is dropped and false
         * is returned, so the caller sets the list itself.
         */
        boolean holdCommentList(long lastCommentId, List<ShenquCommentMarshall> commentItemList) {
            if (animating) {
                Logger.debug("CommentListPopupView", "holdCommentList return true");
                pendingId = lastCommentId;
                pendingComments = commentItemList;
                hasPending = true;

            } else {
                Logger.debug("CommentListPopupView", "holdCommentList return false");
                hasPending = false;
            }

            return hasPending;
        }
    }

}

/*
 * Shows and manages the comments of one video, picked by the resId intent extra.
 * CommentListPresenter loads pages, the count and a pinned comment, CommentPresenter deletes
 * comments, and an embedded CommentInputFragment sends drafts. Requests start in onCreate, on
 * load-more and after a send or delete, and the presenter answers through the CommentListView
 * callbacks, which feed CommentAdapter and clear the shared loading flag. The loading and listEnd
 * fields let only one page request from queryCommentList or loadMoreCommentList run at a time.
 * Both presenters are attached in onAttachedToWindow and detached in onDetachedFromWindow, and
 * FlagWithTime posts on the EventBus announce when the page leaves or returns to the front.
 */
package com.duowan.minivideo.smallvideov2.comment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.account.AccountUtils;
import com.duowan.basesdk.data.DataCacheManager;
import com.duowan.basesdk.prefs.AppPrefs;
import com.duowan.basesdk.util.ScreenUtils;
import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.baseui.dialog.ConfirmDialog;
import com.duowan.baseui.widget.ButtonItem;
import com.duowan.baseui.widget.ButtonListDialog;
import com.duowan.minivideo.data.statistic.StatisticManager;
import com.duowan.minivideo.d.FlagWithTime;
import com.duowan.minivideo.d.IdHolder;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.personal.PersonalActivityBundle;
import com.duowan.minivideo.navigation.NavigationUtils;
import com.duowan.minivideo.smallvideoplayv2.presenter.LikeView2.CommentLikeListener;
import com.duowan.minivideo.smallvideoplayv2.comment.CommentListPresenter;
import com.duowan.minivideo.smallvideoplayv2.comment.CommentListView;
import com.duowan.minivideo.smallvideoplayv2.comment.CommentPresenter;
import com.duowan.minivideo.smallvideoplayv2.comment.CommentView;
import com.duowan.minivideo.smallvideov2.subview.LoadingLayout;
import com.duowan.minivideo.smallvideov2.util.FooterAdapter;
import com.duowan.minivideo.userinfo.UserInfo;
import com.duowan.minivideo.utils.ViewLayoutUtils;
import com.duowan.minivideo.widget.xrecyclerview.XRecyclerView;
import com.duowan.utils.AtModel;
import com.duowan.utils.AtTextParser;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * 视频评论列表页面
 */
public class CommentListActivity extends BaseActivity implements CommentListView,
        CommentView.DeleteCommentView, CommentLikeListener, CommentInputFragment.CommentInputCallback {

    // 评论分页大小
    private static final int PAGE_SIZE = 20;

    /**
     * Video id from the resId extra, 0 when absent; it goes to the presenter and input fragment,
     * tags every FlagWithTime post and is matched against incoming IdHolder events.
     */
    private long resourceId;
    /**
     * Uid from the owerId extra; it is compared with the logged-in uid once in onCreate to set
     * isOwner.
     */
    private long ownerId;
    /**
     * Comment to pin at the top; only a value above 0 makes onCreate call loadTargetComment, with
     * commentedId passed alongside.
     */
    private long commentId;
    private long commentedId;
    private int videoPosition;
    private int playFrom;
    private int commentCount;
    /**
     * True when the viewer's uid equals ownerId; it lets a long press offer delete on anyone's
     * comment and is passed on to requestDeleteComment.
     */
    private boolean isOwner;
    /**
     * Set before each page request from queryCommentList or loadMoreCommentList, and cleared by
     * onNewerCommentsLoaded, onOlderCommentsLoaded, onListFailed and onListEmpty; while it is set,
     * further page requests are dropped.
     */
    private boolean loading;
    /**
     * End-of-list flag from the latest page callback; a refresh resets it to false, and while it
     * is true load-more does nothing.
     */
    private boolean listEnd;
    /**
     * Lets the first onResume, which directly follows onCreate, skip the FlagWithTime(true) post,
     * so only returns to the page are announced.
     */
    private boolean firstResume = true;
    /**
     * Carries the sector-up state of the last scanned comment across insertPlaceholder calls, so a
     * run that ends exactly at a page boundary still gets its marker at the start of the next
     * page.
     */
    private boolean inSectorUp = false;
    /**
     * Set by finish so the onPause that follows does not post FlagWithTime(false).
     */
    private boolean finishing = false;

    // 正在回复的评论
    private ShenquCommentMarshall replyTarget;

    /**
     * Answers its list, count and pinned-comment requests through the CommentListView methods of
     * this activity.
     */
    private CommentListPresenter commentPresenter;
    /**
     * Used only for deleting comments, from the confirm dialog.
     */
    private CommentPresenter commentOperator;

    /**
     * Hosts inputFragment in the fl_input_layout container.
     */
    private FragmentBehaviorManager fragmentSwitcher;

    // 评论浮层
    private CommentInputFragment inputFragment;

    // 评论列表
    private XRecyclerView commentList;
    /**
     * Wrapped in a FooterAdapter before it reaches commentList, so the no-data footer view comes
     * after its rows.
     */
    private CommentAdapter commentAdapter;

    private RelativeLayout rootLayout;

    // 评论内容展示
    private ImageView atButton;
    private LinearLayout inputLayout;
    private TextView commentCountView;
    private TextView commentTextView;

    // 加载图标
    private LoadingLayout loadingLayout;

    //==============================================
    //================= 页面生命周期 ================
    //==============================================

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_comment_edit);

        // 沉浸式状态栏透明
        ScreenUtils.setStatusBarColorIfSupported(this, ContextCompat.getColor(this, R.color.transparent));

        // 初始化数据与派发器
        fragmentSwitcher = new FragmentBehaviorManager(this);
        commentPresenter = new CommentListPresenter();
        commentOperator = new CommentPresenter();
        // Missing extras fall back to 0; a commentId of 0 skips the pinned-comment load.
        resourceId = getIntent().getLongExtra("resId", 0L);
        ownerId = getIntent().getLongExtra("owerId", 0L);
        videoPosition = getIntent().getIntExtra("videoPosition", 0);
        playFrom = getIntent().getIntExtra("playFrom", 0);
        commentId = getIntent().getLongExtra("commentId", 0L);
        commentedId = getIntent().getLongExtra("commentedId", 0L);

        isOwner = ownerId == AccountUtils.getUid();
        commentPresenter.setResId(resourceId);

        // 初始化各核心视图
        rootLayout = findViewById(R.id.rl_root);
        loadingLayout = findViewById(R.id.loading_layout);
        commentList = findViewById(R.id.rv_comment);
        inputLayout = findViewById(R.id.ll_input_layout);
        commentCountView = findViewById(R.id.tv_comment_num);
        commentTextView = findViewById(R.id.tv_comment);
        atButton = findViewById(R.id.iv_aite);

        RelativeLayout infoLayout = findViewById(R.id.ll_comment_info_layout);
        // The info block's top margin is 400 minus the status bar height before ViewLayoutUtils
        // scales it; with a status bar height of 60 the value passed is 340.
        ViewLayoutUtils.setScaledTopMargin(infoLayout, 400 - ScreenUtils.getInstance().getStatusBarHeight());

        // @按钮的显示开关
        String toggle;
        // A missing or empty pref falls back to "0"; only the exact string "1" shows the @ button,
        // so "0", "true" or any other value hides it.
        if (!TextUtils.isEmpty(AppPrefs.getInstance().getString("AT_COMMENT_FUNCTION_TOGGLE"))) {
            toggle = AppPrefs.getInstance().getString("AT_COMMENT_FUNCTION_TOGGLE");
        } else {
            toggle = "0";
        }
        atButton.setVisibility(toggle.equals("1") ? View.VISIBLE : View.GONE);

        // 初始化评论浮层
        initInputFragment();

        // 初始化评论列表
        commentList.setLayoutManager(new LinearLayoutManager(this));
        // Pull-to-refresh is off, so onRefresh stays empty; the list reloads only through
        // queryCommentList after a send or delete, and paging goes through onLoadMore.
        commentList.setPullRefreshEnabled(false);
        commentList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                loadMoreCommentList();
            }
        });
        // Row taps, long presses and avatar taps from the adapter are handled by
        // CommentActionHandler below.
        commentAdapter = new CommentAdapter(this, new CommentActionHandler());
        FooterAdapter footerAdapter = new FooterAdapter(commentAdapter);
        footerAdapter.setFooterView(LayoutInflater.from(this).inflate(R.layout.layout_comment_nodata, commentList, false));
        commentList.setAdapter(footerAdapter);

        // Tapping the input bar asks a guest to log in; for a logged-in user it opens the input
        // with an empty Bundle, meaning a plain comment with no reply extras, and replyTarget is
        // left as it was.
        inputLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AccountUtils.isLoggedIn()) {
                    AccountUtils.loginForResult(CommentListActivity.this, 5, 5);
                    return;
                }

                inputFragment.setReplyTarget(false, new Bundle());
            }
        });

        // A click on the root layout closes the page.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The @ button has the same login gate, then leaves mention picking to the fragment, whose
        // mention count comes back through onMentionCountChanged.
        atButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AccountUtils.isLoggedIn()) {
                    AccountUtils.loginForResult(CommentListActivity.this, 5, 5);
                    return;
                }

                inputFragment.clickAtButton();
            }
        });

        // 显示加载中，并查询评论数量与评论列表
        loadingLayout.showLoading();
        queryCommentCount();
        queryCommentList();

        // The pinned comment is requested apart from the paged list, and onReplyLoaded puts it at
        // the top of the adapter.
        if (commentId > 0) {
            loadTargetComment(commentId, commentedId);
        }

        // 对应视频的关闭事件到达时结束页面
        addDisposable(EventBus.getDefault().toObservable(IdHolder.class)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<IdHolder>() {
                               @Override
                               public void accept(IdHolder idHolder) throws Exception {
                                   if (idHolder.id == resourceId) {
                                       finish();
                                   }
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   Log.i("throwable", throwable.toString());
                                   finish();
                               }
                           }
                ));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Tells bus listeners this video's comment page left the front, unless the page is
        // closing; onResume posts the matching true flag on return.
        if (!finishing) {
            EventBus.getDefault().post(new FlagWithTime(false, resourceId));
        }
        // Hides the input so it is not left open when the page comes back.
        inputFragment.hideInput();
    }

    @Override
    public void finish() {
        // The flag is set before super.finish so the onPause that follows sees it.
        finishing = true;
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Presenters are attached only while the window is attached, so their callbacks reach the
        // activity during that span.
        commentPresenter.attachView(this);
        commentOperator.attachView(this);
    }

    @Override
    public void onDetachedFromWindow() {
        commentPresenter.detachView();
        commentOperator.detachView();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A statistics event is reported on every resume, the first included.
        StatisticManager.reportEvent("20322", "0001");
        if (!firstResume) {
            //触发评论页面的显示
            EventBus.getDefault().post(new FlagWithTime(true, resourceId));
        } else {
            firstResume = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    //==============================================
    //================= 视图层初始化 =================
    //==============================================

    private void initInputFragment() {
        // The fragment gets the video info and reports drafts, mention counts and send results
        // back through this activity's CommentInputCallback methods.
        inputFragment = CommentInputFragment.newInstance();
        inputFragment.setVideoInfo(resourceId, ownerId, videoPosition, playFrom);
        inputFragment.setCallback(this);

        // 设置默认的行为
        fragmentSwitcher.addFragment(R.id.fl_input_layout, inputFragment);
        fragmentSwitcher.restoreFragments();

        // 显示初始化时需要隐藏浮层
        inputFragment.hideInput();
    }

    //==============================================
    //================= 数据分批载入 =================
    //==============================================

    /**
     * 加载更多的评论
     */
    private void loadMoreCommentList() {
        MLog.info("CommentListActivity", "loadMoreCommentList mListEnd:%b", listEnd);
        // Load-more is skipped while a page request is pending or the end was reached, but
        // loadMoreComplete is still called so the list leaves its load-more state.
        if (listEnd || loading) {
            commentList.loadMoreComplete();
            return;
        }

        loading = true;
        // The offset is the adapter's current item count: with 20 rows shown, the request asks for
        // 20 items starting at offset 20.
        commentPresenter.queryCommentList(commentAdapter.getItemCount(), PAGE_SIZE);
    }

    /**
     * 从头拉取评论列表
     */
    private void queryCommentList() {
        MLog.info("CommentListActivity", "queryCommentList");
        // A refresh asked for during any pending load is dropped, not queued. onSendSucceeded during a
        // load-more therefore does not reload from the start.
        if (loading) {
            commentList.refreshComplete();
            return;
        }

        loading = true;
        // A refresh clears listEnd so load-more works again once the new first page arrives.
        listEnd = false;
        commentPresenter.queryCommentList(0, PAGE_SIZE);
    }

    /**
     * 获取评论总数
     */
    private void queryCommentCount() {
        // The result arrives in onCountChanged or onCountError.
        commentPresenter.queryCommentCount();
    }

    /**
     * 加载目标评论与回复本身（置顶显示）
     *
     * @param commentId   评论或回复ID
     * @param commentedId 目标评论ID
     */
    public void loadTargetComment(long commentId, long commentedId) {
        // Not gated by the loading flag, so it can run alongside a page request; onReplyLoaded
        // handles the answer.
        commentPresenter.queryCommentById(commentId, commentedId);
    }

    //===============================================
    //================= 视图渲染与事件 =================
    //===============================================

    @Override
    public void onCountChanged(int count) {
        // Kept so onDeleteSucceeded can lower the latest count locally.
        commentCount = count;
        commentCountView.setText(getString(R.string.comment_num, count));
    }

    @Override
    public void onCountError() {
        // 吞异常
    }

    @Override
    public void onReplyLoaded(long parentId, ShenquCommentMarshall replyData) {
        // 显示为回复的顶部
        commentAdapter.addTopComment(parentId, replyData);
    }

    @Override
    public void onNoComments() {
        showToast(R.string.comment_deleted);
    }

    @Override
    public void onDeleteSucceeded(long commentId) {
        // The count is lowered locally at once. onSendSucceeded then asks for the count again, and the
        // server's value replaces this one when it arrives.
        commentCount--;
        // A count of 12 shows 11 right after the delete.
        onCountChanged(commentCount);
        commentAdapter.removeComment(commentId);

        // Reuses onSendSucceeded to ask for the count and first page again and to scroll to the
        // top; if a page is loading, the list part is dropped as described in queryCommentList.
        onSendSucceeded();
    }

    @Override
    public void onNewerCommentsLoaded(boolean listEnd, long total, List<ShenquCommentMarshall> lastedData) {
        // Loading is cleared first so the next load-more or refresh is accepted.
        loading = false;
        this.listEnd = listEnd;

        // 对数据进行扫描，插入toggle标记
        if (null != lastedData && lastedData.size() > 0) {
            // The placeholder is added before the adapter receives the list.
            insertPlaceholder(lastedData);
        }

        // renew the data
        commentAdapter.setData(total, lastedData);

        loadingLayout.hideLoading();
        commentList.refreshComplete();
        // With listEnd true the list stops offering load-more.
        commentList.setNoMore(this.listEnd);
    }

    /**
     * Inserts one placeholder at the first comment that follows a run of sector-up comments: flags
     * [up, up, not, not] give targetIndex 2, and the list grows to five entries with the
     * placeholder at index 2. The loop breaks at the first such break, so each call adds at most
     * one placeholder, and the list is changed in place, so it must support add. A page that ends
     * inside a run leaves inSectorUp true for the next page.
     */
    public void insertPlaceholder(List<ShenquCommentMarshall> lastedData) {
        int targetIndex = -1;
        for (int i = 0; i < lastedData.size(); i++) {
            ShenquCommentMarshall comment = lastedData.get(i);

            if (comment.isSectorUp()) {
                inSectorUp = true;
            } else if (inSectorUp) {
                targetIndex = i;
                inSectorUp = false;
                break;
            }
        }

        // 插入toggle标记
        if (targetIndex >= 0) {
            // The placeholder has uid 0, commentId 0 and no extendInfo, so it carries no real
            // comment.
            ShenquCommentMarshall comment = new ShenquCommentMarshall();
            comment.uid = new Uint32(0);
            comment.commentId = new Uint64(0);
            comment.extendInfo = null;
            lastedData.add(targetIndex, comment);
        }
    }

    @Override
    public void onOlderCommentsLoaded(boolean listEnd, long total, List<ShenquCommentMarshall> olderData) {
        loading = false;
        this.listEnd = listEnd;

        // 对数据进行扫描，插入toggle标记
        if (null != olderData && olderData.size() > 0) {
            insertPlaceholder(olderData);
        }

        // renew the data
        commentAdapter.addData(total, olderData);

        loadingLayout.hideLoading();
        commentList.loadMoreComplete();
        commentList.setNoMore(this.listEnd);
    }

    @Override
    public void onListFailed() {
        loading = false;
        loadingLayout.hideLoading();
        commentList.refreshComplete();
        commentList.loadMoreComplete();
    }

    @Override
    public void onListEmpty() {
        loading = false;
        loadingLayout.hideLoading();
        commentList.refreshComplete();
        commentList.loadMoreComplete();
    }

    @Override
    public void onCommentLikeChanged(long commentId, boolean liked) {
        commentAdapter.changeLikeState(commentId, liked);
    }

    @Override
    public void onSendSucceeded() {
        // Called after a send and after a delete; it asks for the count and first page again, then
        // scrolls to the top where the newest comments are.
        queryCommentCount();
        queryCommentList();

        commentList.smoothScrollToPosition(0);
    }

    @Override
    public void onDraftChanged(String draft) {
        // An empty or null draft brings back the hint and clears the preview text.
        if (FP.empty(draft)) {
            commentTextView.setHint(R.string.tiny_video_tips);
            commentTextView.setText("");
        } else {//将@解析成彩色的字体
            String rawText;
            // Each mention's raw text is replaced by "@" plus its nickname and colored: a
            // 12-character raw mention at index 3 with nickname "Ann" makes the builder replace
            // [3,15) with "@Ann" and color [3,7). rawText is updated in the same step, so later
            // indexOf results match the builder's shifted positions; String.replace changes every
            // copy in rawText while the builder changes only the first.
            List<AtModel> atModels = AtTextParser.parseAll(draft);
            rawText = draft;
            SpannableStringBuilder builder = new SpannableStringBuilder(rawText);
            try {
                if (!FP.empty(atModels)) {
                    for (AtModel atModel : atModels) {
                        int startIndex = rawText.indexOf(atModel.rawText);
                        rawText = rawText.replace(atModel.rawText, "@" + atModel.nickName);
                        int endIndex = startIndex + ("@" + atModel.nickName).length();
                        builder.replace(startIndex, startIndex + atModel.rawText.length(), "@" + atModel.nickName);
                        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#fff222")), startIndex, endIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            commentTextView.setText(builder);
        }
    }

    @Override
    public void onMentionCountChanged(int count) {
        // Below 5 mentions the normal icon shows; at 5 or more, for example 5, the other icon
        // shows.
        atButton.setImageResource(count < 5 ? R.drawable.ico_aite40_gray : R.drawable.ico_aite40_gray_dis);
    }

    @Override
    public void onCommentSent(String content, boolean isReply) {
        // 添加或更新条目（状态为发送中）
        UserInfo user = DataCacheManager.getInstance().get(String.valueOf(AccountUtils.getUid()), UserInfo.class);
        if (null != user) {
            ShenquCommentMarshall comment = new ShenquCommentMarshall();

            comment.uid = new Uint32(user.userId);
            comment.commentId = new Uint64(0);
            comment.userName = user.nickName;
            comment.comContent = content;
            // The date is the current local time in "yyyy-MM-dd HH:mm:ss".
            comment.cdate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            comment.logoUrl = user.getIconUrl100100();

            // Reply fields are copied only for a reply with a stored target, and the target is
            // then cleared so the next plain comment does not reuse it.
            if (isReply && null != replyTarget) {
                comment.setReplyName(replyTarget.userName);
                comment.setReplyContent(replyTarget.comContent);

                replyTarget = null;
            }

            // Inserted at position 0 with the current time in milliseconds as its key.
            commentAdapter.insertComment(System.currentTimeMillis(), comment, 0);
        }

        commentList.smoothScrollToPosition(0);
    }

    @Override
    public void onSendFailed() {
        // The adapter removes the local entry it is tracking.
        commentAdapter.removePlaceholder();
    }

    /**
     * 检查网络是否可用，不可用时提示
     *
     * @return true表示可用
     */
    public boolean checkNetwork() {
        // Returns false and shows a toast when isNetworkStrictlyAvailable fails.
        // Report and delete stop there.
        boolean available = isNetworkStrictlyAvailable();
        if (!available) {
            showToast(R.string.str_network_not_capable);
        }
        return available;
    }

    //====================================================
    //================= 评论列表行为定义 =================
    //====================================================
    private class CommentActionHandler implements CommentActionListener {

        /**
         * onCommentClick prepares a reply to the tapped comment: guests are sent to login, a null
         * comment is ignored.
         */
        @Override
        public void onCommentClick(ShenquCommentMarshall comment) {
            if (!checkLoggedIn() || null == comment) {
                return;
            }

            // Stored so onCommentSent can add the reply name and content to the local entry.
            replyTarget = comment;

            Bundle extra = new Bundle();
            // The hint reads "回复 " plus the author's name, and the target uid and comment id are
            // passed as strings.
            extra.putString("extra_pop_hit", "回复 " + comment.userName);
            extra.putString("extra_comment_uid", String.valueOf(comment.getUid()));
            extra.putString("extra_comment_id", String.valueOf(comment.getCommentId()));
            extra.putBoolean("isReplyComment", true);

            inputFragment.setReplyTarget(false, extra);
        }

        @Override
        public void onCommentLongClick(View view, final ShenquCommentMarshall comment) {
            // A guest's long press only starts login.
            if (!checkLoggedIn()) {
                AccountUtils.loginForResult(CommentListActivity.this, 5, 7);
                return;
            }
            if (null == comment || null == view) {
                return;
            }

            // Your own comments get delete and others get report, plus delete when isOwner is
            // true, so the dialog always has at least one button.
            List<ButtonItem> dialogList = new ArrayList<>();

            // 非自己的评论显示举报
            if (comment.getUid() != AccountUtils.getUid()) {//不能举报自己
                dialogList.add(new ButtonItem(getString(R.string.report), () -> reportComment(comment.getCommentId(), comment.comContent)));
            }

            // 作者或自己的评论显示删除
            if (isOwner || comment.getUid() == AccountUtils.getUid()) {
                dialogList.add(new ButtonItem(getString(R.string.delete),
                        () -> confirmDeleteComment(comment.getCommentId(), comment.getUid())));
            }

            // The button dialog has an empty title and a cancel button.
            ButtonListDialog dialog = new ButtonListDialog(CommentListActivity.this, "", dialogList,
                    getString(R.string.str_cancel));
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }

        @Override
        public void onAvatarClick(View view, long uid, String nickName, String icon, boolean hasIconCache) {
            // Null nickname or icon become "" before the personal page bundle is built.
            nickName = nickName == null ? "" : nickName;
            icon = icon == null ? "" : icon;

            NavigationUtils.openPersonalPage(CommentListActivity.this, new PersonalActivityBundle(uid, nickName, icon, hasIconCache));
        }

        /**
         * Starts login and returns false for a guest; otherwise returns true.
         */
        private boolean checkLoggedIn() {
            if (!AccountUtils.isLoggedIn()) {
                AccountUtils.loginForResult(CommentListActivity.this, 5, 7);
                return false;
            } else {
                return true;
            }
        }

        //举报评论
        private void reportComment(long currCommentId, String currCommentContent) {
            // Network is checked first, then login, before any reason is shown.
            if (!checkNetwork()) return;

            if (!AccountUtils.isLoggedIn()) {
                AccountUtils.loginForResult(CommentListActivity.this, 5, -1);
            } else {
                showReportReasons();
            }
        }

        /**
         * 举报原因
         */
        public void showReportReasons() {
            // Six reasons are offered, and each one only runs onReportSuccess, which shows the
            // success toast.
            List<ButtonItem> dialogList = new ArrayList<>();
            dialogList.add(new ButtonItem(getString(R.string.report_politics), () -> onReportSuccess()));
            dialogList.add(new ButtonItem(getString(R.string.report_pornographic), () -> onReportSuccess()));
            dialogList.add(new ButtonItem(getString(R.string.report_ad), () -> onReportSuccess()));
            dialogList.add(new ButtonItem(getString(R.string.report_personal_attack), () -> onReportSuccess()));
            dialogList.add(new ButtonItem(getString(R.string.report_voice_violation), () -> onReportSuccess()));
            dialogList.add(new ButtonItem(getString(R.string.report_other), () -> onReportSuccess()));
            ButtonListDialog dialog = new ButtonListDialog(CommentListActivity.this, "", dialogList,
                    getString(R.string.str_cancel));
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }

        //提示举报成功
        public void onReportSuccess() {
            showToast(R.string.report_success);
        }

        private void confirmDeleteComment(final long commentId, long uid) {
            // Without a strict network connection a toast is shown and no confirm dialog opens.
            if (!checkNetwork()) return;

            // A touch outside does not close this dialog; only its own buttons do.
            new ConfirmDialog.ConfirmBuilder()
                    .canceledOnTouchOutside(false)
                    .title("确认删除？")
                    .confirmListener(new ConfirmDialog.ConfirmBuilder.ConfirmActionListener() {
                        @Override
                        public void onConfirm() {
                            // The delete request carries the video id and isOwner and goes through
                            // commentOperator, attached in onAttachedToWindow.
                            commentOperator.requestDeleteComment(commentId, resourceId, isOwner);
                        }
                    }).build().showSafely(CommentListActivity.this);
        }
    }

}

/*
 * Feeds a RecyclerView with a flat list in which an entry whose extendInfo is null is drawn as a
 * divider row rather than a comment. The public mutators all edit the one comments list, recompute
 * dividerIndex and refresh everything with notifyDataSetChanged. setData, addData and
 * addTopComment use indexOfComment so that a commentId already present is skipped or moved. When
 * rows are bound, the row just above the first divider hides its own divider line. Each
 * CommentViewHolder routes taps and long presses to the CommentActionListener, and
 * buildClickableText turns mentions parsed by AtTextParser into colored links to a user's personal
 * page.
 */
package com.duowan.minivideo.smallvideov2.comment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.basesdk.account.AccountUtils;
import com.duowan.basesdk.data.DataCacheManager;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.personal.PersonalActivityBundle;
import com.duowan.minivideo.navigation.NavigationUtils;
import com.duowan.minivideo.smallvideov2.util.TimeFormatUtils;
import com.duowan.minivideo.userinfo.UserInfo;
import com.duowan.minivideo.widget.IconCircleImageView;
import com.duowan.utils.AtModel;
import com.duowan.utils.AtTextParser;
import com.yy.mobile.richtext.EmoticonFilter;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 评论列表适配器
 */

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row kinds returned by getItemViewType: divider rows have a null extendInfo, and comment rows
     * have a map.
     */
    private static int VIEW_TYPE_DIVIDER = 0;
    private static int VIEW_TYPE_COMMENT = 1;

    private Context context;
    private CommentActionListener listener;
    private List<ShenquCommentMarshall> comments;
    /**
     * Top comment received while the list was empty; the next setData puts it first and clears
     * this field.
     */
    private ShenquCommentMarshall pendingTopComment;
    /**
     * Index of the row just before the first divider row, or -1; onBindViewHolder hides that row's
     * dividerView.
     */
    private int dividerIndex = -1;

    /**
     * Passed to every bound row; formatTime measures a comment's age in minutes from this value.
     */
    private long videoId;

    public CommentAdapter(Context context, CommentActionListener listener) {
        this.context = context;
        this.listener = listener;
        comments = new ArrayList<>();
    }

    /**
     * Finds the first row with a null extendInfo and stores the index before it: for rows
     * [comment, comment, divider, comment] dividerIndex becomes 1, and a divider at index 0 gives
     * -1. An empty or null list resets it to -1.
     */
    private void updateDividerIndex(List<ShenquCommentMarshall> list) {
        if (!FP.empty(list)) {
            for (int i = 0; i < list.size(); ++i) {
                if (list.get(i).extendInfo == null) {
                    dividerIndex = i - 1;
                    return;
                }
            }
        } else {
            this.dividerIndex = -1;
        }
    }

    /**
     * @param list 数据列表
     */
    public void setData(long vid, List<ShenquCommentMarshall> list) {
        videoId = vid;
        // Replaces the whole list, so earlier rows, including any placeholder, are dropped.
        comments.clear();
        // The pending top comment goes in first, so a list entry with the same commentId is then
        // skipped by the duplicate check below.
        if (pendingTopComment != null) {
            comments.add(pendingTopComment);
            pendingTopComment = null;
        }
        // Null entries are dropped, and for a repeated commentId only the first occurrence is
        // kept.
        for (ShenquCommentMarshall shenquCommentMarshall : list) {
            if (shenquCommentMarshall != null) {
                if (indexOfComment(shenquCommentMarshall) == -1) comments.add(shenquCommentMarshall);
            }
        }
        MLog.debug("CommentAdapter", "setData list size:%d", comments.size());
        updateDividerIndex(comments);
        notifyDataSetChanged();
    }

    /**
     * 添加评论数据
     * @param vid 视频id
     * @param list 数据
     */
    public void addData(long vid, List<ShenquCommentMarshall> list) {
        // An empty or null page changes nothing, not even videoId.
        if (FP.empty(list)) {
            return;
        }
        videoId = vid;
        // Appends after the existing rows, skipping nulls and commentIds already present, so a
        // page that overlaps loaded rows adds no duplicates.
        for (ShenquCommentMarshall shenquCommentMarshall : list) {
            if (shenquCommentMarshall != null) {
                if (indexOfComment(shenquCommentMarshall) == -1) comments.add(shenquCommentMarshall);
            }
        }
        MLog.debug("CommentAdapter", "addData list size:%d", comments.size());
        updateDividerIndex(comments);
        notifyDataSetChanged();
    }

    /**
     * 删除占位项
     */
    public void removePlaceholder() {
        // Only the placeholder made by insertComment qualifies, meaning a first row whose
        // commentId is 0; any other first row leaves the list unchanged.
        if (FP.empty(comments) || comments.get(0).commentId.longValue() != 0L) {
            return;
        }
        comments.remove(0);
        updateDividerIndex(comments);
        notifyDataSetChanged();
    }

    /**
     * 在指定位置插入一条数据
     */
    public void insertComment(long videoId, ShenquCommentMarshall comment, int position) {
        this.videoId = videoId;

        // Reads the signed-in user's cached UserInfo; without it, or with an empty list, the
        // comment goes straight in at the given position.
        UserInfo userInfo = DataCacheManager.getInstance().get(String.valueOf(AccountUtils.getUid()), UserInfo.class);
        if (userInfo != null && comments != null && comments.size() > 0) {
            ShenquCommentMarshall firstComment = comments.get(0);
            // A user with both an official icon URL and an official description gets a placeholder
            // divider at index 0 when the first row is not sector-up. The given position then
            // counts in the shifted list: for [a] and position 0 the result is [new, placeholder,
            // a], with dividerIndex 0.
            if (!FP.empty(userInfo.officialIconUrl) && !FP.empty(userInfo.officialDescription)) {
                if (!firstComment.isSectorUp()) {
                    //占位
                    ShenquCommentMarshall placeholderComment = new ShenquCommentMarshall();
                    placeholderComment.uid = new Uint32(0);
                    placeholderComment.commentId = new Uint64(0);
                    placeholderComment.extendInfo = null;
                    comments.add(0, placeholderComment);
                }
            } else if (firstComment.isSectorUp()) {
                for (int i = 0; i < comments.size(); ++i) {
                    if (comments.get(i).extendInfo == null) {
                        position = (i + 1);
                        break;
                    }
                }
            }
        }
        // List.add throws IndexOutOfBoundsException if position is below 0 or above the current
        // size.
        comments.add(position, comment);
        MLog.debug("CommentAdapter", "addData list size:%d", comments.size());
        updateDividerIndex(comments);
        notifyDataSetChanged();
    }

    /**
     * 在顶部插入一条数据
     */
    public void addTopComment(long videoId, ShenquCommentMarshall topComment) {
        // With no rows yet, the comment waits in pendingTopComment until setData runs; addData
        // does not consume it.
        if (FP.empty(comments)) {
            pendingTopComment = topComment;
            return;
        }
        this.videoId = videoId;
        // An existing row with the same commentId is removed first, so the comment moves to the
        // top rather than appearing twice.
        if (indexOfComment(topComment) != -1) comments.remove(indexOfComment(topComment));
        comments.add(0, topComment);
        MLog.debug("CommentAdapter", "addData list size:%d", comments.size());
        updateDividerIndex(comments);
        notifyDataSetChanged();
    }

    /**
     * Matches by commentId value only, as ShenquCommentMarshall.equals does, and returns the first
     * match or -1.
     */
    private int indexOfComment(ShenquCommentMarshall comment) {
        if (!FP.empty(comments)) {
            for (int i = 0; i < comments.size(); ++i) {
                if (comments.get(i).commentId.longValue() == comment.commentId.longValue()) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 删除一条评论
     * @param commentId 评论id
     */
    public void removeComment(long commentId) {
        MLog.info("CommentAdapter", "deleteComment commentId:%d", commentId);
        if (FP.empty(comments)) {
            return;
        }
        // Only the first row with that commentId is removed.
        for (int i = 0; i < comments.size(); ++i) {
            if (comments.get(i).getCommentId() == commentId) {
                comments.remove(i);
                // If the removed row was at index 0 and a divider moves up to the top, that
                // divider is removed too: [x, divider, c] minus x gives [c]. A divider that
                // follows a remaining row is kept.
                if (i < comments.size() && comments.get(i).extendInfo == null) {
                    if (i - 1 < 0) {
                        comments.remove(i);
                    }
                }
                updateDividerIndex(comments);
                notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * 修改一条评论点赞状态
     * @param commentId 评论id
     * @param isLike 是否喜欢
     */
    public void changeLikeState(long commentId, boolean isLike) {
        MLog.info("CommentAdapter", "changeLikeState commentId:%d, like:%b", commentId, isLike);
        if (FP.empty(comments)) {
            return;
        }
        ShenquCommentMarshall marshall = null;
        int index = 0;
        if (marshall == null) {
            MLog.info("CommentAdapter", "changeLikeState marshall not found above so find one by one");
            for (int i = 0; i < comments.size(); ++i) {
                ShenquCommentMarshall mh = comments.get(i);
                if (mh.getCommentId() == commentId) {
                    marshall = mh;
                    index = i;
                    break;
                }
            }
        }
        if (marshall != null) {
            MLog.debug("CommentAdapter", "changeLikeState success changeIndex:%d", index);
            // Stores the state under the islike key that isLike reads, and moves likeCount by one
            // in the same direction, so 5 becomes 6 on like and 4 on unlike.
            marshall.extendInfo.put("islike", isLike ? "1" : "0");
            marshall.likeCount = isLike ? Uint64.toUInt(marshall.likeCount.longValue() + 1) : Uint64.toUInt(marshall.likeCount.longValue() - 1);
            comments.set(index, marshall);
            updateDividerIndex(comments);
            notifyDataSetChanged();
        }
    }

    /**
     * 获取指定位置的评论数据，越界时返回 null
     */
    public ShenquCommentMarshall getComment(int position) {
        if (position < 0 || position >= comments.size()) {
            return null;
        }
        return comments.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // A null extendInfo, as on the placeholder from insertComment, makes the row a divider.
        ShenquCommentMarshall marshall = comments.get(position);
        MLog.info("test110", marshall.toString());
        return marshall.extendInfo != null ? VIEW_TYPE_COMMENT : VIEW_TYPE_DIVIDER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        // Divider rows get their own layout and a DividerViewHolder that binds nothing.
        if (viewType == VIEW_TYPE_COMMENT) {
            View view = LayoutInflater.from(context).inflate(R.layout.small_video_item_layout, parent, false);
            viewHolder = new CommentViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.small_video_item_divide_layout, parent, false);
            viewHolder = new DividerViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ShenquCommentMarshall marshall = getComment(position);

        if (holder instanceof CommentViewHolder) {
            ((CommentViewHolder) holder).bind(context, videoId, marshall);
            // Only the row at dividerIndex hides its dividerView; every other comment row shows it
            // again, which a recycled holder needs.
            if (dividerIndex >= 0 && dividerIndex == position) {
                ((CommentViewHolder) holder).dividerView.setVisibility(View.INVISIBLE);
            } else {
                ((CommentViewHolder) holder).dividerView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    public class DividerViewHolder extends RecyclerView.ViewHolder {

        public DividerViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds one comment row's views; bind fills them and attaches listeners that report the bound
     * comment to the adapter's listener.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder {

        private TextView nicknameView;
        private IconCircleImageView avatarView;
        private TextView contentView;
        private TextView timeView;

        private TextView replyNameView;
        private TextView replyContentView;
        private RelativeLayout itemLayout;
        private RelativeLayout replyLayout;
        private View dividerView;

        public CommentViewHolder(View itemView) {
            super(itemView);
            nicknameView = itemView.findViewById(R.id.tv_nickname);
            avatarView = itemView.findViewById(R.id.img_cover);
            contentView = itemView.findViewById(R.id.tv_comment_content);
            replyNameView = itemView.findViewById(R.id.tv_reply_name);
            replyContentView = itemView.findViewById(R.id.tv_reply_content);
            timeView = itemView.findViewById(R.id.tv_time);
            itemLayout = itemView.findViewById(R.id.rl_item);
            replyLayout = itemView.findViewById(R.id.rl_reply);
            avatarView.setDetachResetDrawableFlag(false);
            dividerView = itemView.findViewById(R.id.divider);
        }

        public void bind(Context context, long videoId, final ShenquCommentMarshall marshall) {
            // A null comment, or one with a negative uid, leaves the row's previous contents in
            // place.
            if (marshall == null || marshall.getUid() < 0) {
                return;
            }
            // The reply area starts hidden on every bind because holders are reused; it is shown
            // again only when both the reply name and the reply content are non-empty.
            replyLayout.setVisibility(View.GONE);

            String time = formatTime(context, videoId, marshall.cdate);
            timeView.setText(time);
            nicknameView.setText(marshall.userName);
            String content = formatContent(context, marshall.comContent);

            // Taps on the row, the reply text and the comment text all report onCommentClick with
            // the same comment.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onCommentClick(marshall);
                    }
                }
            });

            replyContentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onCommentClick(marshall);
                    }
                }
            });

            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onCommentClick(marshall);
                    }
                }
            });

            // Blank content clears the text and leaves the reply area hidden, even when reply
            // fields are set.
            if (BlankUtil.isBlank(content)) {
                contentView.setText("");
            } else {
                // Smiley codes become emoji before mention links are built, so span offsets are
                // computed on the converted text.
                String newContent = EmoticonFilter.sSmileCodesToEmojiStr(content);

                if (!TextUtils.isEmpty(marshall.getReplyName()) && !TextUtils.isEmpty(marshall.getReplyContent())) {
                    replyLayout.setVisibility(View.VISIBLE);
                    replyNameView.setText(marshall.getReplyName());
                    // LinkMovementMethod is required for the ClickableSpans from
                    // buildClickableText to receive taps.
                    replyContentView.setMovementMethod(LinkMovementMethod.getInstance());
                    replyContentView.setHighlightColor(Color.TRANSPARENT); //设置触摸时背景色
                    replyContentView.setText(buildClickableText(marshall.getReplyContent()));
                }

                contentView.setMovementMethod(LinkMovementMethod.getInstance());
                contentView.setHighlightColor(Color.TRANSPARENT); //设置触摸时背景色
                contentView.setText(buildClickableText(newContent));
            }

            // Each long-press handler returns true to consume the event, so no click follows a
            // long press on these four views.
            itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (listener != null) {
                        listener.onCommentLongClick(view, marshall);
                    }
                    return true;
                }
            });
            replyContentView.setOnLongClickListener(view -> {
                if (listener != null) {
                    listener.onCommentLongClick(view, marshall);
                }
                return true;
            });
            contentView.setOnLongClickListener(view -> {
                if (listener != null) {
                    listener.onCommentLongClick(view, marshall);
                }
                return true;
            });
            avatarView.setOnLongClickListener(view -> {
                if (listener != null) {
                    listener.onCommentLongClick(view, marshall);
                }
                return true;
            });
            // A non-empty verification icon URL from extendInfo loads the avatar together with
            // that icon; otherwise only the avatar is loaded. Both fall back to default_portrait.
            if (!TextUtils.isEmpty(marshall.getVerifyIconUrl())) {
                avatarView.loadIdentifyAndAvatar(marshall.logoUrl, marshall.getVerifyIconUrl(), R.drawable.default_portrait);
            } else {
                avatarView.loadAvatar(marshall.logoUrl, R.drawable.default_portrait);
            }
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // hasIconCache reports the avatar view's state at the moment of the tap.
                        listener.onAvatarClick(v, marshall.getUid(), marshall.userName, marshall.logoUrl, avatarView.hasIconCache());
                    }
                }
            });
        }

        /**
         * Removes every newline character; null becomes an empty string.
         */
        private String formatContent(Context context, String content) {
            if (content == null) {
                return "";
            }
            return content.replace("\n", "");
        }

        private String formatTime(Context context, long videoId, String date) {
            long commentTime = 0;
            try {
                // Expects "yyyy-MM-dd HH:mm:ss". A null or unparsable date is logged, and
                // commentTime stays 0.
                SimpleDateFormat formats = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date commentDate = formats.parse(date);
                commentTime = commentDate.getTime();
            } catch (Throwable e) {
                MLog.error("CommentViewHolder", e);
            }
            // Age in whole minutes is the videoId argument minus the parsed time, divided by 60000
            // and truncated, so a difference of 150000 ms gives 2. If parsing failed, commentTime
            // is 0 and the whole videoId value is divided.
            long time = videoId;
            long m = (time - commentTime) / (1000 * 60);
            return TimeFormatUtils.formatMinutesAgo((int) m, context);
        }
    }

    private SpannableStringBuilder buildClickableText(String content) {
        List<AtModel> dataModels = AtTextParser.parseAll(content);
        SpannableStringBuilder newContentBuilder = new SpannableStringBuilder(content);
        try {
            if (!FP.empty(dataModels)) {
                for (final AtModel dataModel : dataModels) {
                    // indexOf finds the first occurrence, so repeated identical mentions are
                    // consumed in order. A rawText that is not found gives -1, substring throws,
                    // and the catch below returns the spans made so far.
                    int start = content.indexOf(dataModel.rawText);
                    content = content.substring(0, start) + "@" + dataModel.nickName + content.substring(start + dataModel.rawText.length());

                    int end = start + ("@" + dataModel.nickName).length();
                    newContentBuilder.replace(start, start + dataModel.rawText.length(), "@" + dataModel.nickName);

                    newContentBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#fff222")), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    newContentBuilder.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            PersonalActivityBundle bundle = new PersonalActivityBundle(dataModel.uid, "", "", false);
                            // The cast requires the adapter's context to be an Activity; with any
                            // other context the tap throws ClassCastException.
                            NavigationUtils.openPersonalPage((Activity)context, bundle);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setUnderlineText(false);//去掉下划线
                        }
                    }, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return newContentBuilder;
    }
}

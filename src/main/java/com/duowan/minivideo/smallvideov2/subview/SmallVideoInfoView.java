/*
 * Renders the caption, background-music line and latest like or comment for one short video, and
 * routes taps on them to the personal page, the music page or the comment list. bindData stores
 * the SmallVideoPlayInfo that every later method reads, redraws the caption and music line, and
 * hands the resource id to a CommentListPresenter. startInteraction then attaches this view to
 * that presenter and asks it to refresh; the VideoInteractView methods showInteractDetails and
 * showEmpty are where interaction results are drawn. The presenter is detached when the view
 * leaves the window. Activity-level actions go through an optional SmallVideoPlayCallback.
 */
package com.duowan.minivideo.smallvideov2.subview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.duowan.basesdk.core.PlayStyleRepository;
import com.duowan.basesdk.util.StringUtils2;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.music.core.IMusicCore;
import com.duowan.minivideo.main.music.ui.MusicStoreInfoData;
import com.duowan.minivideo.main.personal.PersonalActivityBundle;
import com.duowan.minivideo.navigation.NavigationUtils;
import com.duowan.minivideo.smallvideoplayv2.entity.SmallVideoPlayInfo;
import com.duowan.minivideo.smallvideoplayv2.VideoInteractView;
import com.duowan.minivideo.smallvideoplayv2.CommentListPresenter;
import com.duowan.minivideo.smallvideov2.comment.CommentListActivity;
import com.duowan.minivideo.smallvideov2.comment.VideoInteractDetail;
import com.duowan.minivideo.smallvideov2.SmallVideoPlayCallback;
import com.duowan.utils.AtModel;
import com.duowan.utils.AtTextParser;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;
import com.yy.sv.videoinfo.bean.proto.nano.Videoinfo;

import java.util.List;

public class SmallVideoInfoView extends FrameLayout implements View.OnClickListener, VideoInteractView {

    /**
     * Set by bindData and read at click time by the music and comment listeners, so it reflects
     * the latest bound video, not the one shown when a listener was created.
     */
    private SmallVideoPlayInfo playInfo;

    private TextView descText;
    private TextView musicText;
    private TextView commentText;
    private TextView likeText;

    /**
     * Created once per view in initView and never replaced, so the null checks in startInteraction
     * and onDetachedFromWindow pass for any constructed view.
     */
    CommentListPresenter interactHelper;

    private SmallVideoPlayCallback activityInteractor;

    /**
     * Must be an Activity set through setActivityContext before a mention is tapped, because the
     * mention click casts it to Activity; the comment click also starts the comment list from it.
     */
    private Context activityContext = null;

    public SmallVideoInfoView(Context context) {
        super(context);
        initView(context);
    }

    public SmallVideoInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SmallVideoInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setActivityContext(Context context) {
        activityContext = context;
    }

    public Context getActivityContext() {
        return activityContext;
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_small_video_info, this);

        interactHelper = new CommentListPresenter();

        descText = findViewById(R.id.tv_desc);
        musicText = findViewById(R.id.tv_music);
        commentText = findViewById(R.id.tv_comment_info);
        likeText = findViewById(R.id.tv_like_info);
        musicText.setOnClickListener(this);
    }

    /**
     * info must be non-null: its resId is read after the two redraws, even though updateDesc and
     * updateMusic both handle a null playInfo. playInfo is assigned first because both redraws
     * read the field, not the argument.
     */
    public void bindData(SmallVideoPlayInfo info) {
        this.playInfo = info;

        updateDesc();
        updateMusic();
        interactHelper.setResId(info.resId);
    }

    /**
     * attachView comes before refreshShenquComment so the presenter already holds this view when
     * the refresh is issued.
     */
    public void startInteraction() {
        if (interactHelper != null) {
            interactHelper.attachView(this);
            interactHelper.refreshShenquComment();
        }
    }

    private void updateMusic() {
        String musicInfo;
        // The line is shown only when songId is non-empty; a song name without an id still hides
        // it. For songName "S" and songArtist "A" the text is "S - A".
        boolean hasMusic = playInfo!=null && !FP.empty(playInfo.songId);
        musicInfo = hasMusic ? playInfo.songName + " - " + playInfo.songArtist: "";
        if (!FP.empty(musicInfo)) {
            musicText.setVisibility(VISIBLE);
            musicText.setText(musicInfo);
            // Selecting the TextView is what lets marquee ellipsizing scroll, if the layout uses
            // it.
            musicText.setSelected(true);
            PlayStyleRepository.getCore(IMusicCore.class).loadCachedMusic();
        } else {
            musicText.setVisibility(GONE);
        }
    }

    public void onPause() {
    }

    public void hideInteractInfo() {
        likeText.setVisibility(GONE);
        commentText.setVisibility(GONE);
    }

    private void updateDesc() {
        MLog.info("SmallVideoInfoView", "updateDesc, play info: %s", playInfo);
        if (playInfo == null) {
            descText.setVisibility(GONE);
        } else {
            String topicStripDesc = stripTopics(playInfo.topics, playInfo.resDesc);

            if (FP.empty(topicStripDesc)) {
                descText.setVisibility(GONE);
            } else {
                // Trimming happens after stripping, so "#dance# fun" with topic "dance" becomes "
                // fun" and then "fun".
                topicStripDesc = topicStripDesc.trim();

                List<AtModel> atModels = AtTextParser.parseAll(topicStripDesc);
                SpannableStringBuilder builder = new SpannableStringBuilder(topicStripDesc);

                try {
                    if (!FP.empty(atModels)) {
                        // 将 @ 的原始文本替换为昵称，并设置为可点击跳转个人页
                        for (final AtModel model : atModels) {
                            // start is looked up in topicStripDesc, which the previous loop pass
                            // has already rewritten, so each mention is located in text that
                            // matches the builder after its earlier replacements.
                            int start = topicStripDesc.indexOf(model.rawText);
                            topicStripDesc = topicStripDesc.replace(model.rawText,
                                    "@" + model.nickName);

                            // The span ends after the replacement text, not the raw text: a
                            // nickname "Bo" gives end = start + 3 for "@Bo".
                            int end = start + ("@" + model.nickName).length();
                            builder.replace(start, start + model.rawText.length(), "@" + model.nickName);
                            // Parsing "#ffffff" yields opaque white for the mention.
                            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            // The personal page opens with only the mentioned uid; name and avatar
                            // are passed as empty strings and the last flag as false.
                            builder.setSpan(new ClickableSpan() {
                                @Override public void onClick(View v) {
                                    NavigationUtils.openPersonalPage((Activity) getActivityContext(), new PersonalActivityBundle(model.uid, "", "", false));
                                }

                                @Override public void updateDrawState(TextPaint ds) {
                                    ds.setUnderlineText(false);
                                }
                            }, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }
                } catch (IndexOutOfBoundsException e) {
                    // If an index falls outside the text, the loop stops here and the builder
                    // keeps the replacements and spans made so far, so the caption is still shown.
                    e.printStackTrace();
                }

                // LinkMovementMethod is needed for the ClickableSpan to receive taps; highlight
                // colour 0 removes the tap highlight on the span.
                descText.setMovementMethod(LinkMovementMethod.getInstance());
                descText.setHighlightColor(0);
                descText.setText(builder);

                descText.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Removes every "#name#" occurrence for each topic in order; with no topics resDesc is
     * returned unchanged.
     */
    private String stripTopics(Videoinfo.Topic[] topicInfoes, String resDesc) {
        if (!FP.empty(topicInfoes)) {
            for (Videoinfo.Topic topic : topicInfoes) {
                resDesc = resDesc.replace("#" + topic.name + "#", "");
            }
        }
        return resDesc;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_music) {
            if (playInfo != null) {
                MusicStoreInfoData musicInfoData = new MusicStoreInfoData();
                musicInfoData.id = StringUtils2.parseLong(playInfo.songId);
                musicInfoData.name = playInfo.songName;
                musicInfoData.singer = playInfo.songArtist;
                if (activityInteractor != null) {
                    // The last argument is 2 when playFrom is 2 and 3 for any other value, e.g.
                    // playFrom 0 gives 3. Nothing is opened if no callback was set.
                    activityInteractor.openMusicTopic(getActivityContext(), playInfo.songName, musicInfoData, 0, playInfo.playFrom != 2 ? 3 : 2);
                }
            }
        }
    }

    /**
     * Only the first entry of the list is drawn; a null or empty list hides both lines, while a
     * null first entry leaves them as they were.
     */
    @Override
    public void showInteractDetails(List<VideoInteractDetail> videoInteractDetails) {
        if (videoInteractDetails != null && videoInteractDetails.size() > 0) {
            VideoInteractDetail detail = videoInteractDetails.get(0);
            if (detail != null) {
                MLog.info("onGetVideoInteractDetail", detail.toString());

                // interactType above 1 shows the like line alone; 0 and 1 show the comment line
                // alone.
                if (detail.interactType.intValue() > 1) {
                    likeText.setVisibility(VISIBLE);
                    commentText.setVisibility(GONE);

                    likeText.setText(detail.userName + "点了赞");
                    likeText.setSelected(true);
                } else {
                    likeText.setVisibility(GONE);
                    commentText.setVisibility(VISIBLE);

                    commentText.setSelected(true);

                    String comment;
                    // Type 0 gives "user:content", e.g. "A:hi"; type 1 adds the replied-to name
                    // between userName and the colon.
                    if (detail.interactType.intValue() == 0) {
                        comment = detail.userName + ":" + detail.comContent;
                    } else {
                        comment = detail.userName + "回复" + detail.replyName + ":" + detail.comContent;
                    }

                    // Mentions are rewritten to "@nickname" here, but unlike the caption no colour
                    // or click span is added.
                    List<AtModel> atModels = AtTextParser.parseAll(comment);
                    SpannableStringBuilder builder = new SpannableStringBuilder(comment);

                    try {
                        if (!FP.empty(atModels)) {
                            for (final AtModel model : atModels) {
                                int start = comment.indexOf(model.rawText);
                                comment = comment.substring(0, start) + "@" + model.nickName
                                        + comment.substring(start + model.rawText.length());

                                int end = start + ("@" + model.nickName).length();
                                builder.replace(start, start + model.rawText.length(), "@" + model.nickName);
                            }
                        }
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }

                    commentText.setText(builder);

                    // The listener reads playInfo and activityInteractor when tapped, and a fresh
                    // listener replaces the previous one on each call.
                    commentText.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivityContext(), CommentListActivity.class);
                            intent.putExtra("resId", playInfo.resId);
                            intent.putExtra("owerId", playInfo.ownerId);
                            // With no callback set, position 0 is sent.
                            intent.putExtra("videoPosition", activityInteractor != null ? activityInteractor.getClickPosition() : 0);
                            intent.putExtra("playFrom", playInfo.playFrom);
                            getActivityContext().startActivity(intent);

                            if (activityInteractor != null) {
                                // Comments are marked as shown once the comment list is opened.
                                activityInteractor.setCommentShown(true);
                            }
                        }
                    });
                }
            }
        } else {
            likeText.setVisibility(GONE);
            commentText.setVisibility(GONE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching before super releases the presenter's reference to this view whenever it
        // leaves the window.
        if (interactHelper != null) {
            interactHelper.detachView();
        }

        super.onDetachedFromWindow();
    }

    @Override
    public void showEmpty() {
        // Same effect as hideInteractInfo: both interaction lines are hidden.
        likeText.setVisibility(GONE);
        commentText.setVisibility(GONE);
    }

    public void setActivityInteractor(SmallVideoPlayCallback activityInteractor) {
        this.activityInteractor = activityInteractor;
    }

}

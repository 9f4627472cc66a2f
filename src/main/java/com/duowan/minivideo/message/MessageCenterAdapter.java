package com.duowan.minivideo.message;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.basesdk.account.AccountUtils;
import com.duowan.basesdk.image.ImageLoader3;
import com.duowan.basesdk.schemelaunch.SchemeType;
import com.duowan.basesdk.schemelaunch.SchemeUriHandler;
import com.duowan.basesdk.schemelaunch.SodaUriServiceImpl;
import com.duowan.minivideo.data.bean.MsgFollowBean;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.personal.PersonalActivityBundle;
import com.duowan.minivideo.navigation.NavigationUtils;
import com.duowan.minivideo.smallvideov2.util.TimeFormatUtils;
import com.duowan.minivideo.utils.ClickThrottle;
import com.duowan.minivideo.widget.IconCircleImageView;
import com.duowan.minivideo.widget.xrecyclerview.BaseViewHolder;
import com.duowan.minivideo.widget.xrecyclerview.XRecyclerViewAdapter;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.util.log.MLog;
import com.yy.sv.msgcenter.bean.proto.nano.MsgCenter;

import java.util.HashMap;

/**
 * Adapter for the message center list. Unlike the other message adapters, each item wraps its
 * MsgBean in a msgBean field, and rows use message_center_item.
 */
public class MessageCenterAdapter extends XRecyclerViewAdapter<MsgFollowBean> {
    public MessageCenterAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateItemHolder(parent, viewType);
    }

    @Override
    public BaseViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.message_center_item, parent, false);
        return new MessageCenterViewHolder(view);
    }

    class MessageCenterViewHolder extends BaseViewHolder {
        View rootView;
        IconCircleImageView avatarView;
        ImageView officialBadge;
        TextView titleView;
        TextView timeView;
        TextView descriptionView;
        FrameLayout coverContainer;
        ImageView snapshotView;
        TextView additionalInfoView;
        LinearLayout backgroundLayout;
        View redDotView;

        MessageCenterViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            avatarView = (IconCircleImageView) itemView.findViewById(R.id.iv_icon);
            officialBadge = (ImageView) itemView.findViewById(R.id.iv_official_subscript);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            descriptionView = (TextView) itemView.findViewById(R.id.tv_description);
            coverContainer = (FrameLayout) itemView.findViewById(R.id.fl_cover);
            snapshotView = (ImageView) itemView.findViewById(R.id.iv_snapshot);
            additionalInfoView = (TextView) itemView.findViewById(R.id.tv_additionalInfo);
            avatarView.setDetachResetDrawableFlag(false);
            redDotView = itemView.findViewById(R.id.red_point);
            backgroundLayout = (LinearLayout) itemView.findViewById(R.id.filled_color);
        }

        @Override
        public void bind(final int position) {
            // A null msgBean leaves the row's views as the last bind set them; only the tag is
            // updated.
            MsgCenter.MsgBean msg = items.get(position).msgBean;
            if (msg != null) {
                if (msg.fromUser != null) {
                    avatarView.loadAvatar(msg.fromUser.avatarUrl, R.drawable.avatar_official);
                    officialBadge.setVisibility(msg.fromUser.userType == 1 ? View.VISIBLE : View.GONE);
                }
                // 判断是不是话题
                if (msg.title.startsWith("#") && msg.title.lastIndexOf('#') != msg.title.indexOf('#')) {
                    // Reached when the title starts with '#' and holds at least one more '#'.
                    // "#dance#" shows as "dance" with the topic icon, because replace strips every
                    // '#'. "#dance" fails the check and shows unchanged.
                    Drawable topicDrawable = context.getResources().getDrawable(R.drawable.ico_topic24);
                    titleView.setCompoundDrawablesWithIntrinsicBounds(topicDrawable, null, null, null);
                    titleView.setText(msg.title.replace("#", ""));
                    // setCompoundDrawablePadding takes pixels, so this is 4 px.
                    titleView.setCompoundDrawablePadding(4);
                } else {
                    // Clearing the drawable keeps a recycled row from showing the topic icon of an
                    // earlier item.
                    titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    titleView.setText(msg.title);
                }
                descriptionView.setText(msg.content);
                timeView.setText(TimeFormatUtils.formatTimeAgo(msg.time, context));
                // Both calls switch on the same redirect type: applyRedirect decides what is
                // shown, and bindClickListeners decides what a tap does.
                applyRedirect(msg);
                bindClickListeners(msg);
                // Both branches set the tint and the dot so a recycled row never keeps the
                // previous read state.
                if (!msg.readStatus) {
                    backgroundLayout.setBackgroundColor(Color.parseColor("#05ffffff"));
                    redDotView.setVisibility(View.VISIBLE);
                } else {
                    backgroundLayout.setBackgroundColor(Color.parseColor("#00ffffff"));
                    redDotView.setVisibility(View.GONE);
                }
            }

            // The row view carries its bound position as its tag.
            rootView.setTag(position);
        }

        /**
         * 消息链接分类展示
         *
         * @param msg 消息实体
         */
        private void applyRedirect(MsgCenter.MsgBean msg) {
            if (msg == null || msg.redirectInfo == null) {
                coverContainer.setVisibility(View.GONE);
                additionalInfoView.setVisibility(View.GONE);
                return;
            }
            switch (msg.redirectInfo.type) {
                case 0:
                    coverContainer.setVisibility(View.GONE);
                    additionalInfoView.setVisibility(View.GONE);
                    break;
                case 1:
                case 2:
                case 4:
                case 5:
                    MsgCenter.RedirectInfo redirectInfo = msg.redirectInfo;
                    if (redirectInfo != null) {
                        coverContainer.setVisibility(View.GONE);
                        additionalInfoView.setVisibility(View.VISIBLE);
                        additionalInfoView.setText(redirectInfo.text);
                    } else {
                        coverContainer.setVisibility(View.GONE);
                        additionalInfoView.setVisibility(View.GONE);
                    }
                    break;
                case 3:
                    coverContainer.setVisibility(View.VISIBLE);
                    additionalInfoView.setVisibility(View.GONE);
                    ImageLoader3.loadImage(snapshotView, msg.coverUrl, R.drawable.bg_default_video);
                    break;
            }
        }

        /**
         * 消息点击统计
         *
         * @param msg 消息实体
         */
        private void bindClickListeners(final MsgCenter.MsgBean msg) {
            if (msg == null) {
                return;
            }
            avatarView.setOnClickListener(v -> {
                // A uid of 0 is treated as no user, so no profile page opens.
                if (msg.fromUser == null || msg.fromUser.uid == 0) {
                    return;
                }

                MsgCenter.User user = msg.fromUser;
                PersonalActivityBundle bundle = new PersonalActivityBundle(
                        user.uid,
                        user.nickName == null ? "" : user.nickName,
                        user.avatarUrl == null ? "" : user.avatarUrl,
                        avatarView.hasIconCache());

                NavigationUtils.openPersonalPage((Activity) context, bundle);
            });

            rootView.setOnClickListener(null);
            if (msg.redirectInfo == null || msg.redirectInfo.url == null) {
                return;
            }

            // The uri is parsed once per bind and shared by the click lambdas below.
            Uri uri = Uri.parse(msg.redirectInfo.url);
            switch (msg.redirectInfo.type) {
                case 1:
                case 2:
                case 4:
                case 5:
                    rootView.setOnClickListener(v -> {
                        // Repeated taps in quick succession are dropped before any reporting or
                        // navigation.
                        if (ClickThrottle.isFastClick()) {
                            return;
                        }
                        SchemeUriHandler lab = SodaUriServiceImpl.getInstance();
                        int code = lab.matchUriCode(uri);
                        Property property = new Property();
                        if (code == SchemeType.MATERIAL) {
                            // Uri.getQueryParameter returns null when the key is absent, so key1
                            // can be null. "0" remains only if the call throws, as it does for a
                            // non-hierarchical URI.
                            String materialId = "0";
                            try {
                                materialId = uri.getQueryParameter("materialId");
                            } catch (Exception e) {
                                MLog.error(this, "materialId get error:" + e.getMessage());
                            }

                            property.putString("key1", materialId);
                        }
                        // Every click of type 1, 2, 4 or 5 is reported under "20305"/"0002". key1
                        // is added only for material URIs.
                        HiidoSDK.instance().reportTimesEvent(AccountUtils.getUid(), "20305", "0002", property);

                        // Navigation follows the report, and then the item listener receives the
                        // MsgBean rather than the wrapping item.
                        lab.handleUri(uri);
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(v, msg);
                        }
                    });
                    break;
                case 3:
                    // Type 3 reports the same event without a property and never notifies
                    // itemClickListener.
                    rootView.setOnClickListener(v -> {
                        if (ClickThrottle.isFastClick()) {
                            return;
                        }
                        SchemeUriHandler lab = SodaUriServiceImpl.getInstance();
                        // Only play URIs get the play-from value 6.
                        if (lab.isShenQuTinyVideoPlayUri(uri)) {
                            HashMap<String, Object> params = new HashMap<>();
                            params.put("extra_key_play_from", 6);
                            lab.handleUriWithParams(uri, params);
                        } else {
                            lab.handleUri(uri);
                        }

                        HiidoSDK.instance()
                                .reportTimesEvent(
                                        AccountUtils.getUid(),
                                        "20305",
                                        "0002");
                    });
                    break;
            }
        }
    }
}

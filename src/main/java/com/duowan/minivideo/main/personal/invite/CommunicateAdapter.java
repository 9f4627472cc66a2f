/*
 * Adapter for the message list, where each item is a MsgFollowBean pairing a message with its
 * sender's follow state. Each row shows the sender avatar, an official badge, the message title,
 * its relative time and a follow button. The button calls subscribe or unsubscribe on
 * ISubscribePresenter with the sender uid, and the avatar opens that sender's personal page. A
 * row's follow state changes only through updateFollowState, which the activity calls when a
 * follow or unfollow result event arrives.
 */
package com.duowan.minivideo.main.personal.invite;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.minivideo.data.bean.MsgFollowBean;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.personal.PersonalActivityBundle;
import com.duowan.minivideo.navigation.NavigationUtils;
import com.duowan.minivideo.subscribe.ISubscribePresenter;
import com.duowan.minivideo.smallvideov2.util.TimeFormatUtils;
import com.duowan.minivideo.widget.IconCircleImageView;
import com.duowan.minivideo.widget.xrecyclerview.BaseViewHolder;
import com.duowan.minivideo.widget.xrecyclerview.XRecyclerViewAdapter;
import com.yy.sv.msgcenter.bean.proto.nano.MsgCenter;

public class CommunicateAdapter extends XRecyclerViewAdapter {

    public CommunicateAdapter(Context context) {
        super(context);
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_communicate, parent, false);
        return new CommunicateViewHolder(view);
    }

    /**
     * Sets hasFollowed on every row whose sender matches uid, since one sender may have several
     * messages. It then redraws the whole list, even when no row matched or the list is empty.
     */
    public void updateFollowState(long uid, boolean isFollowed) {
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); ++i) {
                MsgFollowBean item = (MsgFollowBean) items.get(i);
                if (item.msgBean.fromUser.uid == uid) {
                    item.hasFollowed =  isFollowed;
                }
            }
        }
        notifyDataSetChanged();
    }
    class CommunicateViewHolder extends BaseViewHolder{
        IconCircleImageView avatarView;
        ImageView officialBadge;
        TextView titleView;
        TextView nameView;
        TextView followButton;
        View divider;
        CommunicateViewHolder(View itemView) {
            super(itemView);
            avatarView = (IconCircleImageView) itemView.findViewById(R.id.iv_icon);
            officialBadge = (ImageView) itemView.findViewById(R.id.iv_official_subscript);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            followButton = (TextView) itemView.findViewById(R.id.tv_follow);
            divider = itemView.findViewById(R.id.line);
            // Passes false to setDetachResetDrawableFlag on the avatar view when the holder is
            // created.
            avatarView.setDetachResetDrawableFlag(false);
        }


        @Override
        public void bind(int pos) {
            // The last row hides its divider: with 5 items, only position 4 does.
            divider.setVisibility(pos == items.size() -1 ?View.GONE:View.VISIBLE);
            final MsgFollowBean bean = (MsgFollowBean) items.get(pos);
            if (bean.msgBean != null && bean.msgBean.fromUser != null) {
                avatarView.loadAvatar(bean.msgBean.fromUser.avatarUrl, R.drawable.default_portrait);
                // The badge is shown only when the sender's userType equals 1.
                officialBadge.setVisibility(bean.msgBean.fromUser.userType == 1 ? View.VISIBLE : View.GONE);
            }
            titleView.setText(bean.msgBean.title);
            // nameView shows the message time formatted relative to now, not a name.
            nameView.setText(TimeFormatUtils.formatTimeAgo(bean.msgBean.time, context));

            // Background and label both follow hasFollowed, so a row redrawn after
            // updateFollowState shows the new state.
            followButton.setBackgroundResource(bean.hasFollowed ? R.drawable.bg_btn_followed : R.drawable.bg_btn_follow);
            followButton.setText(bean.hasFollowed ? R.string.bt_followed : R.string.bt_follow);
            followButton.setOnClickListener(view -> {
                if (bean == null) {
                    return;
                }
                if (bean.msgBean == null || bean.msgBean.fromUser == null) {
                    return;
                }
                // The action depends on the row's current follow state: followed rows call
                // unsubscribe and the others subscribe, both with the sender uid. The row
                // itself changes only when updateFollowState runs.
                if (bean.hasFollowed) {
                    ServiceLocator.getService(ISubscribePresenter.class).unsubscribe(bean.msgBean.fromUser.uid);
                } else {
                    ServiceLocator.getService(ISubscribePresenter.class).subscribe(bean.msgBean.fromUser.uid);
                }
            });
            // Opens the personal page with the sender uid, nickname and avatar URL, with null
            // strings replaced by empty ones, plus whether the avatar view has a cached icon. The
            // context is cast to Activity, which matches the activity that builds this adapter.
            avatarView.setOnClickListener(v -> {
                if (bean.msgBean.fromUser != null) {
                    MsgCenter.User user = bean.msgBean.fromUser;
                    NavigationUtils.openPersonalPage((Activity) context, new PersonalActivityBundle(user.uid, user.nickName == null ? "" : user.nickName, user.avatarUrl == null ? "" : user.avatarUrl, avatarView.hasIconCache()));
                }
            });
        }
    }
}

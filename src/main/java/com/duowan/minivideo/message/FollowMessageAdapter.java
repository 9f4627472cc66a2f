package com.duowan.minivideo.message;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.minivideo.data.bean.MsgFollowBean;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.personal.PersonalActivityBundle;
import com.duowan.minivideo.navigation.NavigationUtils;
import com.duowan.minivideo.smallvideov2.util.TimeFormatUtils;
import com.duowan.minivideo.subscribe.ISubscribePresenter;
import com.duowan.minivideo.widget.xrecyclerview.BaseViewHolder;
import com.duowan.minivideo.widget.xrecyclerview.XRecyclerViewAdapter;
import com.yy.sv.msgcenter.bean.proto.nano.MsgCenter;

/**
 * Adapter for follow messages. Items are MsgFollowBean, which adds a local hasFollowed flag to the
 * MsgBean.
 */
public class FollowMessageAdapter extends XRecyclerViewAdapter<MsgFollowBean> {
    public FollowMessageAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateItemHolder(parent, viewType);
    }

    @Override
    public BaseViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_message, parent, false);
        return new FollowViewHolder(view);
    }

    // 更新关注状态
    public void updateFollowState(long uid, boolean hasFollowed) {
        // Every row from that uid is updated, because one user can appear in several messages. The
        // full refresh runs even when the list is empty or no row matched.
        if (null != items && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                MsgFollowBean followBean = items.get(i);
                if (followBean.msgBean != null && followBean.msgBean.fromUser != null
                        && followBean.msgBean.fromUser.uid == uid) {
                    followBean.hasFollowed = hasFollowed;
                }
            }
        }
        notifyDataSetChanged();
    }

    class FollowViewHolder extends MessageItemHolder {
        FollowViewHolder(View itemView) {
            super(itemView);
            // item_message is shared with other adapters. Every row here hides the cover and shows
            // the follow button, so this is done once per holder.
            coverLayout.setVisibility(View.GONE);
            followButton.setVisibility(View.VISIBLE);
        }

        @Override
        public void bind(final int position) {
            dividerView.setVisibility(position == items.size() - 1 ? View.GONE : View.VISIBLE);

            final MsgFollowBean bean = items.get(position);

            if (bean.msgBean != null && bean.msgBean.fromUser != null) {
                iconImage.loadAvatar(bean.msgBean.fromUser.avatarUrl, R.drawable.default_portrait);
                if (bean.msgBean.fromUser.certInfo != null) {
                    iconImage.setIvIdentify(bean.msgBean.fromUser.certInfo.iconUrl);
                }
                officialBadge.setVisibility(bean.msgBean.fromUser.userType == 1 ? View.VISIBLE : View.GONE);
            }

            titleView.setText(bean.msgBean.title);
            timeView.setText(TimeFormatUtils.formatTimeAgo(bean.msgBean.time, context));
            // Background and text both follow hasFollowed, so a recycled row shows the current
            // state.
            followButton.setBackgroundResource(bean.hasFollowed ? R.drawable.bg_btn_followed : R.drawable.bg_btn_follow);
            followButton.setText(bean.hasFollowed ? R.string.bt_followed : R.string.bt_follow);

            // Both branches set the tint and the dot so a recycled row never keeps the previous
            // read state.
            if (!bean.msgBean.readStatus) {
                filledColorLayout.setBackgroundColor(Color.parseColor("#05ffffff"));
                redPointView.setVisibility(View.VISIBLE);
            } else {
                filledColorLayout.setBackgroundColor(Color.parseColor("#00ffffff"));
                redPointView.setVisibility(View.GONE);
            }


            followButton.setOnClickListener(v -> {
                if (bean == null || bean.msgBean == null || bean.msgBean.fromUser == null) {
                    return;
                }

                // The click only issues the request through ISubscribePresenter. hasFollowed and
                // the button change only when updateFollowState is called.
                if (bean.hasFollowed) {
                    // 取消关注
                    ServiceLocator.getService(ISubscribePresenter.class).unsubscribe(bean.msgBean.fromUser.uid);
                } else {
                    // 请求关注
                    ServiceLocator.getService(ISubscribePresenter.class).subscribe(bean.msgBean.fromUser.uid);
                }
            });

            iconImage.setOnClickListener(v -> {
                if (bean.msgBean.fromUser == null) {
                    return;
                }
                MsgCenter.User user = bean.msgBean.fromUser;
                // The position is captured at bind time, and the bounds check stops a stale click
                // from throwing. The listener is notified before the profile page opens.
                if (null != items && position < items.size() && itemClickListener != null) {
                    itemClickListener.onItemClick(v, items.get(position));
                }
                PersonalActivityBundle bundle = new PersonalActivityBundle(
                        user.uid,
                        user.nickName == null ? "" : user.nickName,
                        user.avatarUrl == null ? "" : user.avatarUrl,
                        iconImage.hasIconCache());
                NavigationUtils.openPersonalPage((Activity) context, bundle);
            });
        }
    }
}

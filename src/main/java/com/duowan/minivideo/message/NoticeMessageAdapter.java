package com.duowan.minivideo.message;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.duowan.basesdk.image.ImageLoader3;
import com.duowan.basesdk.schemelaunch.SchemeUriHandler;
import com.duowan.basesdk.schemelaunch.SodaUriServiceImpl;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.personal.PersonalActivityBundle;
import com.duowan.minivideo.navigation.NavigationUtils;
import com.duowan.minivideo.smallvideov2.util.TimeFormatUtils;
import com.duowan.minivideo.widget.xrecyclerview.BaseViewHolder;
import com.duowan.minivideo.widget.xrecyclerview.XRecyclerViewAdapter;
import com.yy.sv.msgcenter.bean.proto.nano.MsgCenter;

import java.util.HashMap;

/**
 * Adapter for notice messages. Unlike the mention and reportable adapters, it never shows or fills
 * the description view.
 */
public class NoticeMessageAdapter extends XRecyclerViewAdapter<MsgCenter.MsgBean> {
    public NoticeMessageAdapter(Context context) {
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
        return new NoticeViewHolder(view);
    }

    class NoticeViewHolder extends MessageItemHolder {
        NoticeViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(final int position) {
            // Only the last row hides its divider.
            dividerView.setVisibility(position == items.size() - 1 ? View.GONE : View.VISIBLE);

            final MsgCenter.MsgBean bean = items.get(position);

            if (bean.fromUser != null) {
                iconImage.loadAvatar(bean.fromUser.avatarUrl, R.drawable.default_portrait);
                if (bean.fromUser.certInfo != null) {
                    iconImage.setIvIdentify(bean.fromUser.certInfo.iconUrl);
                }
                officialBadge.setVisibility(bean.fromUser.userType == 1 ? View.VISIBLE : View.GONE);
            } else {
                iconImage.loadAvatar(null, R.drawable.default_portrait);
                officialBadge.setVisibility(View.GONE);
            }

            titleView.setText(bean.title);
            timeView.setText(TimeFormatUtils.formatTimeAgo(bean.time, context));

            // Both branches set the tint and the dot so a recycled row never keeps the previous
            // read state.
            if (!bean.readStatus) {
                filledColorLayout.setBackgroundColor(Color.parseColor("#05ffffff"));
                redPointView.setVisibility(View.VISIBLE);
            } else {
                filledColorLayout.setBackgroundColor(Color.parseColor("#00ffffff"));
                redPointView.setVisibility(View.GONE);
            }

            ImageLoader3.loadImage(snapshotView, bean.coverUrl, R.drawable.bg_default_video);

            iconImage.setOnClickListener(v -> {
                if (bean == null || bean.fromUser == null) {
                    return;
                }
                MsgCenter.User user = bean.fromUser;
                PersonalActivityBundle bundle = new PersonalActivityBundle(
                        user.uid,
                        user.nickName == null ? "" : user.nickName,
                        user.avatarUrl == null ? "" : user.avatarUrl,
                        iconImage.hasIconCache());
                NavigationUtils.openPersonalPage((Activity) context, bundle);
            });

            rootView.setOnClickListener(v -> {
                // Without redirectInfo a tap does nothing, and the item listener is not notified
                // either.
                if (bean == null || bean.redirectInfo == null) {
                    return;
                }

                Uri uri = Uri.parse(bean.redirectInfo.url);
                SchemeUriHandler lab = SodaUriServiceImpl.getInstance();
                // Only play URIs get the extra play-from value 6.
                if (lab.isShenQuTinyVideoPlayUri(uri)) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("extra_key_play_from", 6);
                    lab.handleUriWithParams(uri, params);
                } else {
                    lab.handleUri(uri);
                }

                // The position is captured at bind time. The bounds check stops a click from
                // throwing if the list shrank before the row was rebound.
                if (null != items && position < items.size() && itemClickListener != null) {
                    itemClickListener.onItemClick(v, items.get(position));
                }
            });
        }
    }
}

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
 * Adapter for @-mention messages. Rows use item_message_aite, and items holds MsgCenter.MsgBean
 * directly.
 */
public class AiteMessageAdapter extends XRecyclerViewAdapter<MsgCenter.MsgBean> {
    public AiteMessageAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateItemHolder(parent, viewType);
    }

    @Override
    public BaseViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_message_aite, parent, false);
        return new AiteViewHolder(view);
    }

    class AiteViewHolder extends MessageItemHolder {
        AiteViewHolder(View itemView) {
            super(itemView);
            // Every row of this adapter shows its description, so visibility is set once per
            // holder rather than on each bind.
            descriptionView.setVisibility(View.VISIBLE);
        }

        @Override
        public void bind(final int position) {
            // Only the last row hides its divider. With 5 items, position 4 has none.
            dividerView.setVisibility(position == items.size() - 1 ? View.GONE : View.VISIBLE);

            final MsgCenter.MsgBean bean = items.get(position);
            if (bean.fromUser != null) {
                iconImage.loadAvatar(bean.fromUser.avatarUrl, R.drawable.default_portrait);
                if (bean.fromUser.certInfo != null) {
                    iconImage.setIvIdentify(bean.fromUser.certInfo.iconUrl);
                }

                officialBadge.setVisibility(bean.fromUser.userType == 1 ? View.VISIBLE : View.GONE);
            }

            titleOneView.setText(bean.fromUser == null ? "" : bean.fromUser.nickName);
            // The leading space separates the title from the nickname shown just before it in
            // titleOneView.
            titleTwoView.setText(" " + bean.title);
            timeView.setText(TimeFormatUtils.formatTimeAgo(bean.time, context));

            // Both branches set the tint and the dot, so a recycled row never keeps the previous
            // item's read state. "#05ffffff" is white at alpha 5/255 (about 2%), and "#00ffffff"
            // is fully transparent.
            if (!bean.readStatus) {
                filledColorLayout.setBackgroundColor(Color.parseColor("#05ffffff"));
                redPointView.setVisibility(View.VISIBLE);
            } else {
                filledColorLayout.setBackgroundColor(Color.parseColor("#00ffffff"));
                redPointView.setVisibility(View.GONE);
            }

            descriptionView.setText(bean.content);
            ImageLoader3.loadImage(snapshotView, bean.coverUrl, R.drawable.bg_default_video);

            // setOnClickListener replaces the previous bind's listener, so a click always acts on
            // the bean captured here.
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
                if (bean == null || bean.redirectInfo == null) {
                    return;
                }

                Uri uri = Uri.parse(bean.redirectInfo.url);
                SchemeUriHandler lab = SodaUriServiceImpl.getInstance();
                // Only play URIs get the extra play-from value 6. Every other URI goes through
                // plain handleUri.
                if (lab.isShenQuTinyVideoPlayUri(uri)) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("extra_key_play_from", 6);
                    lab.handleUriWithParams(uri, params);
                } else {
                    lab.handleUri(uri);
                }

                // The listener is notified after the URI is handled. items.get(position) uses the
                // position captured at bind time.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, items.get(position));
                }
            });
        }
    }
}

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
import com.duowan.basesdk.schemelaunch.SodaUriServiceImpl;
import com.duowan.baseui.util.ToastUtil;
import com.duowan.baseui.widget.ButtonItem;
import com.duowan.baseui.widget.ButtonListDialog;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.personal.PersonalActivityBundle;
import com.duowan.minivideo.navigation.NavigationUtils;
import com.duowan.minivideo.smallvideov2.util.TimeFormatUtils;
import com.duowan.minivideo.utils.ClickThrottle;
import com.duowan.minivideo.widget.xrecyclerview.BaseViewHolder;
import com.duowan.minivideo.widget.xrecyclerview.XRecyclerViewAdapter;
import com.yy.mobile.util.log.MLog;
import com.yy.sv.msgcenter.bean.proto.nano.MsgCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Adapter whose rows open the redirect on tap and offer a report dialog on long press.
 */
public class ReportableMessageAdapter extends XRecyclerViewAdapter<MsgCenter.MsgBean> {
    public ReportableMessageAdapter(Context context) {
        super(context);
        // The dialog is built once per adapter and shared by every row.
        initReportDialog();
    }

    ButtonListDialog reportDialog;

    /**
     * The report button only shows a success toast; this code sends nothing.
     */
    private void initReportDialog() {
        List<ButtonItem> buttons = new ArrayList<>();
        buttons.add(new ButtonItem("举报", new ButtonItem.OnButtonClick() {
            @Override
            public void onClick() {
                ToastUtil.showShortResource(R.string.report_success);
            }
        }));
        reportDialog = new ButtonListDialog(context, null, buttons, "取消");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateItemHolder(parent, viewType);
    }

    @Override
    public BaseViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_message, parent, false);
        return new ReportableViewHolder(view);
    }

    class ReportableViewHolder extends MessageItemHolder {
        ReportableViewHolder(View itemView) {
            super(itemView);
            // Every row of this adapter shows its description, so visibility is set once per
            // holder.
            descriptionView.setVisibility(View.VISIBLE);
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

            descriptionView.setText(bean.content);
            ImageLoader3.loadImage(snapshotView, bean.coverUrl, R.drawable.bg_default_video);

            rootView.setTag(position);
            rootView.setOnClickListener(v -> {
                // Repeated taps in quick succession are dropped before the listener or navigation
                // runs.
                if (ClickThrottle.isFastClick()) {
                    return;
                }
                // The listener is notified before navigation, so it sees the click even when the
                // redirect is missing or fails.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, items.get(position));
                }

                navigateToComment(bean, v);
            });
            rootView.setOnLongClickListener(v -> {
                reportDialog.setCanceledOnTouchOutside(true);
                reportDialog.show();
                // Returning true consumes the long press, so the row's click listener does not
                // also fire when the finger lifts.
                return true;
            });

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
        }

        /**
         * A null bean or redirectInfo does nothing. A null url makes Uri.parse throw, and the
         * catch logs that, or any handler failure, instead of letting the click crash.
         */
        private void navigateToComment(MsgCenter.MsgBean bean, View v) {
            if (bean == null || bean.redirectInfo == null) {
                return;
            }
            try {
                Uri uri = Uri.parse(bean.redirectInfo.url);
                // Only play URIs get the extra play-from value 6.
                if (SodaUriServiceImpl.getInstance().isShenQuTinyVideoPlayUri(uri)) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("extra_key_play_from", 6);
                    SodaUriServiceImpl.getInstance().handleUriWithParams(uri, params);
                } else {
                    SodaUriServiceImpl.getInstance().handleUri(uri);
                }
            } catch (Exception e) {
                MLog.error(this, "toComment error:" + e.getMessage());
            }
        }
    }

}

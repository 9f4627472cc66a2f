/*
 * Finds every row view once, when the holder is built, so binding code can reuse these references
 * for each row instead of searching again. The class is abstract, so the adapters subclass it and
 * bind through these package-visible fields.
 */
package com.duowan.minivideo.message;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.minivideo.main.R;
import com.duowan.minivideo.widget.IconCircleImageView;
import com.duowan.minivideo.widget.xrecyclerview.BaseViewHolder;

/**
 * Row views shared by the message list adapters (item_message and item_message_aite). A view the
 * row layout lacks stays null: item_message has tv_title, item_message_aite tv_title_one and
 * tv_title_two.
 */
public abstract class MessageItemHolder extends BaseViewHolder {
    View rootView;
    IconCircleImageView iconImage;
    ImageView officialBadge;
    TextView titleView;
    TextView titleOneView;
    TextView titleTwoView;
    TextView timeView;
    TextView descriptionView;
    FrameLayout coverLayout;
    ImageView snapshotView;
    TextView followButton;
    View dividerView;
    LinearLayout filledColorLayout;
    View redPointView;

    /**
     * findViewById returns null for an id the inflated layout lacks, so the casts never fail for
     * missing views; binding code must null-check any title field that its layout does not
     * provide.
     */
    MessageItemHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        iconImage = (IconCircleImageView) itemView.findViewById(R.id.iv_icon);
        officialBadge = (ImageView) itemView.findViewById(R.id.iv_official_subscript);
        titleView = (TextView) itemView.findViewById(R.id.tv_title);
        titleOneView = (TextView) itemView.findViewById(R.id.tv_title_one);
        titleTwoView = (TextView) itemView.findViewById(R.id.tv_title_two);
        timeView = (TextView) itemView.findViewById(R.id.tv_time);
        descriptionView = (TextView) itemView.findViewById(R.id.tv_description);
        coverLayout = (FrameLayout) itemView.findViewById(R.id.fl_cover);
        snapshotView = (ImageView) itemView.findViewById(R.id.iv_snapshot);
        followButton = (TextView) itemView.findViewById(R.id.tv_follow);
        dividerView = itemView.findViewById(R.id.divider);
        filledColorLayout = (LinearLayout) itemView.findViewById(R.id.filled_color);
        redPointView = itemView.findViewById(R.id.red_point);
    }
}

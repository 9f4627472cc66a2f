/*
 * Fills a topic row's horizontal video list, one cell per Video, with a like count in a font
 * loaded from the assets and a cover image. The cell's size and margins depend on the video's
 * topicType: type 0 gives a single row of cells, while types 1 and 2 give a three-column layout
 * with an optional colored corner label. A dynamic snapshot is loaded when there is one, otherwise
 * the still snapshot with a placeholder.
 */
package com.duowan.minivideo.main.home.topic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.basesdk.image.ImageLoader2;
import com.duowan.minivideo.data.bean.Video;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.utils.CountFormatUtils;
import com.duowan.minivideo.utils.ViewLayoutUtils;
import com.duowan.minivideo.widget.xrecyclerview.BaseViewHolder;
import com.duowan.minivideo.widget.xrecyclerview.XRecyclerViewAdapter;
import com.yy.mobile.util.log.MLog;

public class VideoAdapter extends XRecyclerViewAdapter<Video> {

    /**
     * Loaded once per adapter in the constructor and given to every holder's count text.
     */
    private Typeface typeface;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int i) {
        return onCreateItemViewHolder(group, i);
    }

    public VideoAdapter(Context context) {
        super(context);
        typeface = Typeface.createFromAsset(context.getAssets(), "DinPro-Condensed.otf");

    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int viewType) {
        return new VideoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_topic_video, viewGroup, false));
    }

    class VideoViewHolder extends BaseViewHolder {

        View itemView;
        ImageView cover;
        TextView countView;
        TextView cornerView;
        View shade;

        VideoViewHolder(View view) {
            super(view);
            itemView = view;
            cover = view.findViewById(R.id.img_cover);
            countView = view.findViewById(R.id.tv_count);
            cornerView = view.findViewById(R.id.tv_corner);
            shade = view.findViewById(R.id.shade);
            countView.setTypeface(typeface);
            ViewLayoutUtils.setScaledHeight(shade, 80f);
        }

        @Override
        public void bind(int position) {
            // Tags the cell view with its adapter position.
            itemView.setTag(position);

            Video video = items.get(position);
            // Type 0 cells are 210 by 280 scaled units, with a 28 left margin for the first cell
            // and 8 for the rest, so the first cell lines up with the row's 28 left inset.
            if (video.topicType == 0) {
                ViewLayoutUtils.setScaledSize(itemView, 210f, 280f);
                ViewLayoutUtils.setScaledLeftMargin(itemView, position == 0 ? 28f : 8f);
                ViewLayoutUtils.setScaledSize(cover, 210f, 280f);
            } else if (video.topicType == 1 || video.topicType == 2) {
                ViewLayoutUtils.setScaledSize(itemView, 245f, 330f);
                ViewLayoutUtils.setScaledMargins(itemView, 0, 0, position % 3 == 2 ? 0 : 8, 8);
                ViewLayoutUtils.setScaledSize(cover, 245f, 330f);
                // The corner label needs a non-empty ctitle and a color at least 10 characters
                // long. The first two characters are dropped and '#' is put in front, so a
                // 10-character value becomes '#' plus 8 characters for Color.parseColor.
                if (!TextUtils.isEmpty(video.ctitle) && video.color.length() >= 10) {
                    cornerView.setVisibility(View.VISIBLE);
                    cornerView.setText(video.ctitle);
                    try {
                        cornerView.setBackgroundColor(Color.parseColor("#" + video.color.substring(2, video.color.length())));
                    } catch (IllegalArgumentException e) {
                        MLog.info("TopicVideoAdapter", "Unknown color");
                    }
                } else {
                    cornerView.setVisibility(View.GONE);
                }
            }

            countView.setText(CountFormatUtils.formatCount(video.likeCount));
            // A dynamic snapshot URL is used first; when it is empty, the still snapshot is
            // loaded, and both calls use the same default placeholder.
            if (!TextUtils.isEmpty(video.getDynamicSnapshotUrl())) {
                ImageLoader2.loadDynamicImage(video.getDynamicSnapshotUrl(), cover, R.drawable.bg_default_video);
            } else {
                ImageLoader2.loadImageWithPlaceholder(video.getSnapshoturl(), cover, R.drawable.bg_default_video);
            }
        }
    }

}

/*
 * Supplies the banner with one page view per BannerInfo: createView inflates the page layout and
 * keeps its image view, and bindView then loads that item's image URL into it.
 */
package com.duowan.minivideo.main.home.topic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.duowan.basesdk.image.ImageLoader2;
import com.duowan.baseui.banner.holder.HolderViewFactory;
import com.duowan.minivideo.data.bean.BannerInfo;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.utils.ViewLayoutUtils;

/**
 * bindView writes into the image field that createView sets, so createView must run first on the
 * same instance.
 */
public class BannerHolderView implements HolderViewFactory<BannerInfo> {

    private ImageView image;

    @Override
    public View createView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_topic_banner_item, null);
        image = view.findViewById(R.id.img_banner);
        // Gives the image the same 421 scaled height that TopicAdapter gives the whole banner.
        ViewLayoutUtils.setScaledHeight(image, 421f);
        return view;
    }

    @Override
    public void bindView(Context context, int position, BannerInfo data) {
        ImageLoader2.loadImage(data.imgUrl, image);
    }
}

/*
 * Renders one guide image brick as a thumbnail with 2 dp rounded corners on API 21 and later,
 * together with its title.
 */
package com.duowan.minivideo.main.camera.record.game.compoent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.basesdk.image.ImageLoader2;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.record.game.data.GuideImage;
import com.yy.mobile.util.DimenConverter;

import yang.brickfw.BrickView;
import yang.brickfw.SetBrickData;

@BrickView("GAME_GUIDE_ITEM_TYPE")
public class GuideItem extends FrameLayout {

    private ImageView thumbView;
    private TextView titleView;

    public GuideItem(Context context) {
        super(context);
        init(context);
    }

    public GuideItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        View view = inflate(context, R.layout.item_game_guide, this);
        thumbView = view.findViewById(R.id.img_thumb);
        titleView = view.findViewById(R.id.tv_title);
        // Clipping to the outline rounds the thumbnail's corners with a 2 dp radius in pixels;
        // older versions show the image unclipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            thumbView.setOutlineProvider(new ViewOutlineProvider() {
                @SuppressLint("NewApi")
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DimenConverter.dip2px(context, 2));
                }
            });
            thumbView.setClipToOutline(true);
        }
    }

    @SetBrickData(value = "GAME_GUIDE_ITEM_TYPE")
    public void setData(GuideImage guideImage) {
        // A null image leaves the previous content in place.
        if (guideImage == null) {
            return;
        }

        if (thumbView != null) {
            // The default video background serves as placeholder while the image loads.
            ImageLoader2.loadImage(guideImage.imgUrl, thumbView, R.drawable.bg_default_video);
        }
        if (titleView != null) {
            titleView.setText(guideImage.imgTitle);
        }

    }
}

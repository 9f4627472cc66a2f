/*
 * One tile of the inspiration display, showing a name and icon for one inspiration type plus a
 * mask image used as its highlight. setInspireType picks the label and icon, setHighLightData
 * stores the highlighted Inspiration and fades the mask in, hideHighlight fades it out using that
 * stored item, and hideMask hides it at once without animation. Fades only animate when the
 * highlighted span is longer than 1000 pts units.
 */
package com.duowan.minivideo.smallvideov2.subview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.statistic.Inspiration;

/**
 * 作品灵感展示具体item view
 */
public class InspireItemView extends RelativeLayout {

    private TextView nameText;
    private ImageView iconView;
    private ImageView maskView;

    /**
     * Last item passed to setHighLightData; fadeOutMask reads its startPts and endPts whenever the
     * mask is not GONE, so a highlight must have been set before hideHighlight runs on a shown
     * mask.
     */
    private Inspiration highlight;

    public InspireItemView(Context context) {
        super(context);
        initViews();
    }

    public InspireItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * init views
     */
    private void initViews() {
        View rootView = inflate(getContext(), R.layout.layout_inspire_item, this);
        nameText = (TextView) rootView.findViewById(R.id.tv_name);
        iconView = (ImageView) rootView.findViewById(R.id.iv_icon);
        maskView = (ImageView) rootView.findViewById(R.id.iv_mask);
    }

    /**
     * set static inspire type info
     *
     * @param type Inspiration.InType ordinal
     */
    public void setInspireType(int type) {
        // Compared against enum ordinals; a value matching none of the five types leaves the
        // layout's default text and icon in place.
        if (type == Inspiration.InType.FILTER.ordinal()) {
            nameText.setText("滤镜");
            iconView.setImageResource(R.drawable.icon_inspire_filter);
        } else if (type == Inspiration.InType.EMOJI.ordinal()) {
            nameText.setText("道具");
            iconView.setImageResource(R.drawable.icon_inspire_emoji);
        } else if (type == Inspiration.InType.GRAFFITI.ordinal()) {
            nameText.setText("涂鸦");
            iconView.setImageResource(R.drawable.icon_inspire_doodle);
        } else if (type == Inspiration.InType.EFFECT.ordinal()) {
            nameText.setText("特效");
            iconView.setImageResource(R.drawable.icon_inspire_effect);
        } else if (type == Inspiration.InType.SIGNATURE.ordinal()) {
            nameText.setText("TAG");
            iconView.setImageResource(R.drawable.icon_inspire_tag);
        }
    }

    /**
     * 隐藏高亮遮罩
     */
    public void hideMask() {
        // Unlike hideHighlight this skips both the animation and the pts check, giving an instant
        // reset.
        maskView.setVisibility(GONE);
    }

    /**
     * 取消当前高亮
     */
    public void hideHighlight() {
        fadeOutMask(highlight);
    }

    /**
     * 显示高亮
     *
     * @param highlight inspire
     */
    public void setHighLightData(Inspiration highlight) {
        this.highlight = highlight;
        fadeInMask(highlight);
    }

    /**
     * 遮罩动画显示
     */
    private void fadeInMask(Inspiration highlight) {
        // An already visible mask is left alone, so calling this again for the same item on every
        // time update does not restart the fade.
        if (maskView.getVisibility() != VISIBLE) {
            maskView.setVisibility(VISIBLE);
            // Short spans skip the fade and just appear: startPts 2000 to endPts 2800 gives 800,
            // no animation, while 2000 to 3500 gives 1500 and fades in over 200 ms.
            if (highlight.endPts - highlight.startPts > 1000) {
                // A fade still running is cancelled first so it cannot override the new one.
                if (maskView.getAnimation() != null) {
                    maskView.getAnimation().cancel();
                    maskView.setAnimation(null);
                }
                AlphaAnimation inAnimation = new AlphaAnimation(0f, 1f);
                inAnimation.setDuration(200);
                maskView.startAnimation(inAnimation);
            }
        }
    }

    /**
     * 遮罩动画隐藏
     */
    private void fadeOutMask(Inspiration highlight) {
        // Runs only when the mask is not already GONE, so hiding twice does nothing.
        if (maskView.getVisibility() != GONE) {
            if (highlight.endPts - highlight.startPts > 1000) {
                if (maskView.getAnimation() != null) {
                    maskView.getAnimation().cancel();
                    maskView.setAnimation(null);
                }
                AlphaAnimation outAnimation = new AlphaAnimation(1f, 0f);
                outAnimation.setDuration(200);
                maskView.startAnimation(outAnimation);
            }
            // Visibility flips to GONE at once in both branches, so getVisibility reports hidden
            // immediately and the next fadeInMask will show the mask again.
            maskView.setVisibility(GONE);
        }
    }
}

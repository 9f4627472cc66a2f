/*
 * A frame holding a circular avatar with an overlaid badge image. XML attributes choose the
 * default images and the badge's margins and size. Images load through ImageLoader3 using either
 * an Activity stored at construction or one passed in by the caller. The avatar-only loaders hide
 * the badge, and the loaders that take a badge URL show it. Methods that rely on
 * getActivityContext cast it to Activity, so the view must be built from an Activity or given one
 * through setActivityContext first.
 */
package com.duowan.minivideo.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestListener;
import com.duowan.basesdk.image.ImageLoader3;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.utils.ViewLayoutUtils;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.util.FP;

public class IconCircleImageView extends FrameLayout {
    /**
     * 显示大v标志
     */
    private boolean showIdentify = false;

    /**
     * 默认大v的背景图片
     */
    private int defaultIdentifyRes = 0;
    /**
     * 默认显示的头像
     */
    private int defaultAvatarRes = 0;


    /**
     * 外边距
     */
    private float marginLeft = 0;
    private float marginRight = 0;
    private float marginTop = 0;
    private float marginBottom = 0;

    /**
     * 大v标实际大小
     */
    private float width = 0;
    private float height = 0;

    /**
     * Set during init only when the constructing context is an Activity; otherwise it stays null
     * until setActivityContext is called.
     */
    private Context activityContext;

    private CircleImageView avatarView;
    private ImageView identifyView;

    public final int defaultSize = 50;//默认大小

    public IconCircleImageView(Context context) {
        super(context);
        init(context, null);
    }

    public IconCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public IconCircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void setActivityContext(Context context) {
        activityContext = context;
    }

    public Context getActivityContext() {
        return activityContext;
    }

    private void init(Context context, AttributeSet attrs) {
        if (context instanceof Activity) {
            setActivityContext(context);
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is true, so the returned view is this frame and the lookups below search
        // its new children.
        View view = inflater.inflate(R.layout.layout_icon_circleimageview,this,true);
        avatarView = view.findViewById(R.id.civ_icon);
        identifyView = view.findViewById(R.id.iv_identify);

        // Without attributes, as with the one-argument constructor, every value stays false or 0
        // and is still applied below.
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.IconCircleImageView);
            showIdentify = array.getBoolean(R.styleable.IconCircleImageView_showV, false);
            defaultIdentifyRes = array.getResourceId(R.styleable.IconCircleImageView_defaultV,0);
            defaultAvatarRes = array.getResourceId(R.styleable.IconCircleImageView_defaultImageView,0);

            marginLeft = array.getDimension(R.styleable.IconCircleImageView_marginLeft,0);
            marginRight = array.getDimension(R.styleable.IconCircleImageView_marginRight,0);
            marginTop = array.getDimension(R.styleable.IconCircleImageView_marginTop,0);
            marginBottom = array.getDimension(R.styleable.IconCircleImageView_marginBottom,0);
            width = array.getDimension(R.styleable.IconCircleImageView_width,0);
            height = array.getDimension(R.styleable.IconCircleImageView_height,0);
            array.recycle();
        }
        // The badge is shown at init only when showV is true and both default resources are given;
        // for example, showV with no default avatar leaves it GONE.
        if (showIdentify && defaultIdentifyRes != 0 && defaultAvatarRes != 0) {
            identifyView.setImageResource(defaultIdentifyRes);
            identifyView.setVisibility(VISIBLE);
        } else {
            identifyView.setVisibility(GONE);

        }
        if (defaultAvatarRes != 0) {
            avatarView.setImageResource(defaultAvatarRes);
        }
        // The casts truncate, so a 7.5 px margin becomes 7.
        setIdentifyMargins((int) marginLeft,(int) marginTop,(int)marginRight,(int)marginBottom);
        setIdentifySize(width,height);
    }

    /**
     * 加载头像
     */
    public void loadAvatar(String imageUrl, int defaultIcon) {
        // Hides the badge; call setIvIdentify afterwards to show one.
        identifyView.setVisibility(GONE);
        ImageLoader3.loadImage(((Activity)getActivityContext()), avatarView, imageUrl, defaultIcon);
    }

    /**
     * Takes the Activity directly, so it does not depend on activityContext being set.
     */
    public void loadAvatarInActivity(Activity activity, String imageUrl, int defaultIcon) {
        identifyView.setVisibility(GONE);
        ImageLoader3.loadImage(activity, avatarView, imageUrl, defaultIcon);
    }

    private boolean hasIconCache = false;
    public boolean hasIconCache() {
        return hasIconCache;
    }

    public void loadAvatarWithListener(String imageUrl, int defaultIcon, RequestListener requestListener) {
        identifyView.setVisibility(GONE);
        ImageLoader3.loadImageWithListener(((Activity)getActivityContext()), avatarView, imageUrl, defaultIcon,requestListener);
    }



    public void setIvIdentify(String imageUrl) {
        // An empty URL hides the badge; otherwise it is shown and loaded with ico_v28 as the
        // default image.
        if (FP.empty(imageUrl)) {
            identifyView.setVisibility(View.GONE);
        } else {
            identifyView.setVisibility(View.VISIBLE);
            ImageLoader3.loadImage(((Activity)getActivityContext()), identifyView, imageUrl, R.drawable.ico_v28);
        }
    }

    /**
     * 显示大V 加载大V标志和头像
     */
    public void loadIdentifyAndAvatar(String imageUrl, String identifyImageUrl, int defaultIcon) {
        // Shows the badge whatever identifyImageUrl holds, unlike setIvIdentify.
        identifyView.setVisibility(View.VISIBLE);

        ImageLoader3.loadImage(((Activity)getActivityContext()), identifyView, identifyImageUrl, R.drawable.ico_v28);
        ImageLoader3.loadImage(((Activity)getActivityContext()), avatarView, imageUrl, defaultIcon);
    }

    public void loadIdentifyAndAvatarInActivity(Activity activity, String imageUrl, String identifyImageUrl, int defaultIcon) {
        identifyView.setVisibility(View.VISIBLE);

        ImageLoader3.loadImage(activity, identifyView, identifyImageUrl, R.drawable.ico_v28);
        ImageLoader3.loadImage(activity, avatarView, imageUrl, defaultIcon);
    }

    /**
     * 设置大v的外边距
     */
    public void setIdentifyMargins(int left,int top,int right,int bottom) {
        ViewLayoutUtils.setMargins(identifyView,left,top,right,bottom);
    }

    /**
     * 设置大v标志的大小
     */
    public void setIdentifySize(float width,float height) {
        ViewLayoutUtils.setSize(identifyView,width,height);
    }

    /**
     * 设置CircleImageView在detach的时候是否重置图片的标志
     */
    public void setDetachResetDrawableFlag(boolean detachResetDrawableFlag) {
        // Passes the flag through to the CircleImageView avatar.
        avatarView.setDetachResetDrawableFlag(detachResetDrawableFlag);
    }
}

/*
 * Provides a title bar fragment with a back button, a centre title shown either as text or as an
 * image, and an optional right-hand button. setTitle and setTitleImage store their value in
 * fields, so they can run before the view exists; onCreateView then applies the stored state, and
 * an image resource takes precedence over text. Other setters, such as setBackVisibility,
 * setBackEnabled, setRightButton and setBackImage, use the views without null checks, so they must
 * be called after onCreateView. The back button forwards clicks to whatever listener is set at
 * click time.
 */
package com.duowan.jswebview.web.ui;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.basesdk.image.ImageLoader;
import com.duowan.baseui.basecomponent.BaseFragment;
import com.duowan.jswebview.R;
import com.yy.mobile.util.FP;

public class CommonTitleFragment extends BaseFragment {

    private TextView                titleView;     // 标题文本
    private ImageView               titleImage;
    private ImageView               backButton;
    private String                  titleText;
    /**
     * A value above 0 means the title is an image; setTitle resets it to -1 so that text wins.
     */
    private int                     titleImageResId = -1;
    private boolean                 showBackButton = true;
    /**
     * While set, setTitle and setTitleColor leave the view untouched but still record the text.
     */
    private boolean                 titleHidden = false;   // 标题强行隐藏标记
    private View.OnClickListener    backClickListener;
    private ImageView               rightImage;
    private TextView rightTitle;
    private ViewGroup rootView;

    public CommonTitleFragment(){}

    /**
     * The flag travels in the arguments Bundle, so it is still there when the fragment is
     * recreated; onCreateView reads it back under the same key.
     */
    public static CommonTitleFragment newInstance(boolean isShowBackBtn) {
        CommonTitleFragment f = new CommonTitleFragment();

        Bundle args = new Bundle();
        args.putBoolean("isShowBackBtn", isShowBackBtn);
        f.setArguments(args);

        return f;
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View ret = inflater.inflate(R.layout.layout_common_title, container, false);
        // Without arguments the field keeps its default of true, so the back button shows.
        if (getArguments() != null)
            showBackButton = getArguments().getBoolean("isShowBackBtn");
        titleView = (TextView) ret.findViewById(R.id.text_title);
        titleImage = (ImageView) ret.findViewById(R.id.image_title);
        backButton = (ImageView) ret.findViewById(R.id.back);
        rightImage =  (ImageView) ret.findViewById(R.id.right_image);
        rightTitle =  (TextView) ret.findViewById(R.id.right_title);

        // backClickListener is read inside onClick rather than captured here, so
        // setBackClickListener works before or after the view is created, and a null listener
        // makes the click do nothing.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backClickListener != null)
                    backClickListener.onClick(v);
            }
        });

        backButton.setVisibility(showBackButton ? View.VISIBLE : View.GONE);


        // Re-applies whatever setTitleImage or setTitle stored before the view existed. With
        // neither set, both views keep their layout defaults.
        if (titleImageResId > 0) {
            setTitleImage(titleImageResId);
        } else {
            if (!FP.empty(titleText))
                setTitle(titleText);
        }

        divider = ret.findViewById(R.id.divider);
        rootView = (ViewGroup)ret.findViewById(R.id.root);
        return ret;
    }

    private View divider;

    /**
     * 是否展示分割线
     */
    public void refreshDivider(boolean show) {
        if (divider == null) {
            return;
        }
    }


    /**
     * INVISIBLE keeps the title's space in the layout. The text is cleared and stays empty after
     * showTitle until setTitle runs again.
     */
    public void hideTitle() {
        if (titleView != null) {
            titleHidden = true;
            titleView.setText("");
            titleView.setVisibility(View.INVISIBLE);    // 占位
        }
    }

    public void showTitle() {
        if (titleView != null) {
            titleHidden = false;
            titleView.setVisibility(View.VISIBLE);
        }
    }

    public void setTitle(String title) {
        titleText = title;
        titleImageResId = -1;
        // Both views must exist and the title must not be forced hidden. Otherwise only titleText
        // changes, and onCreateView shows it later.
        if (titleView != null && titleImage != null && !titleHidden) {
            titleView.setText(titleText);
            titleImage.setVisibility(View.INVISIBLE);
            titleView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * The colour is not stored, so a call made before onCreateView or while the title is hidden
     * has no lasting effect.
     */
    public void setTitleColor(int textColor) {
        if (titleView != null && titleImage != null && !titleHidden) {
            this.titleView.setTextColor(textColor);
        }
    }

    /**
     * Clears titleText so that a later onCreateView takes the image branch. An id of 0 or below
     * hides both the image and the text.
     */
    public void setTitleImage(int imageResId) {
        titleText = "";
        titleImageResId = imageResId;
        if (titleView != null && titleImage != null) {
            titleImage.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.INVISIBLE);
            if (titleImageResId > 0) {
                titleImage.setImageResource(titleImageResId);
            } else {
                titleImage.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setBackVisibility(int visibility) {
        backButton.setVisibility(visibility);
    }

    /**
     * 控制返回键是否能点
     */
    public void setBackEnabled(boolean backEnabled) {
        // Clearing first means that re-enabling removes the grey tint applied by an earlier
        // disable.
        backButton.clearColorFilter();
        if (backEnabled) {
            backButton.setEnabled(true);
        } else {
            backButton.setEnabled(false);
            // SRC_IN repaints every opaque pixel of the icon in the grey, so the shape stays but
            // its colours are replaced.
            backButton.setColorFilter(Color.parseColor("#cccccc"), PorterDuff.Mode.SRC_IN);
        }
    }

    public void setBackClickListener(View.OnClickListener backClickListener) {
        this.backClickListener = backClickListener;
    }

    /**
     * 设置文字或图片按钮
     */
    public void setRightButton(final RightBtnInfo btn, final View.OnClickListener listener) {
        // A null button leaves the right side as it was. When img and title are both empty,
        // nothing changes either.
        if (btn == null) {
            return;
        }

        // An image URL wins over text. The listener is attached only to the view that is shown,
        // and the hidden one keeps any listener it had before.
        if (!TextUtils.isEmpty(btn.img)) {
            rightTitle.setVisibility(View.GONE);
            rightImage.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(btn.img, rightImage);
            rightImage.setOnClickListener(listener);
        } else if(!TextUtils.isEmpty(btn.title)) {
            rightImage.setVisibility(View.GONE);
            rightTitle.setVisibility(View.VISIBLE);
            rightTitle.setText(btn.title);
            rightTitle.setTextColor(btn.color);
            rightTitle.setOnClickListener(listener);
        }

    }

    public void setBackImage(String imageUrl) {
        ImageLoader.loadImage(imageUrl, backButton);
    }

    public void setBackImageResource(int resId) {
        if (backButton != null) {
            backButton.setImageResource(resId);
        }
    }

    /**
     * The same int goes directly to setBackgroundColor on the root and the divider, so it is used
     * as a colour value. The check on the title views stands in for "view created", which rootView
     * depends on.
     */
    public void setBackgroundColor(int colorRes) {
        if (titleView != null && titleImage != null) {
            rootView.setBackgroundColor(colorRes);
            if(divider != null) {
                divider.setBackgroundColor(colorRes);
            }
        }
    }
}

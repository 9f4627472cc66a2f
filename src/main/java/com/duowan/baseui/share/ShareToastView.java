/*
 * Builds a row of four share buttons that is placed straight into a WindowManager window and
 * removes itself after any tap. Each constructor funnels into the three-argument one, which
 * inflates R.layout.layout_share into this layout, fetches the WindowManager, and registers the
 * view as the click listener of all four buttons. onClick maps the tapped button's id to the
 * matching ShareListener callback, then removes the view; with no listener it only removes itself.
 */
package com.duowan.baseui.share;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.duowan.baseui.R;

public class ShareToastView extends LinearLayout implements View.OnClickListener {
    private Button wechatButton;
    private Button friendButton;
    private Button qqButton;
    private Button weiboButton;

    /**
     * Taken from the view's context; removeView on it requires that the view was added through
     * that same manager.
     */
    private WindowManager windowManager;
    private ShareListener shareListener;

    public interface ShareListener {
        void onWechatClick();

        void onFriendClick();

        void onQqClick();

        void onWeiboClick();
    }

    public ShareToastView(Context context) {
        this(context, null);
    }

    public ShareToastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    public ShareToastView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }



    private void initViews() {
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

        // Passing this as root attaches the inflated children to this LinearLayout, so rootView is
        // this view and the lookups find the buttons.
        View rootView = inflate(getContext(), R.layout.layout_share, this);
        wechatButton = rootView.findViewById(R.id.btn_wechat);
        friendButton = rootView.findViewById(R.id.btn_friend);
        qqButton = rootView.findViewById(R.id.btn_qq);
        weiboButton = rootView.findViewById(R.id.btn_weibo);

        wechatButton.setOnClickListener(this);
        friendButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        weiboButton.setOnClickListener(this);
    }

    public void setShareClickListener(ShareListener listener) {
        this.shareListener = listener;
    }

    private void removeFromWindow() {
        // WindowManager throws IllegalArgumentException if this view is not currently attached
        // through it, e.g. on a second tap after removal.
        windowManager.removeView(this);
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        if (shareListener == null) {
            removeFromWindow();
        } else {
            if (resId == R.id.btn_wechat) {
                shareListener.onWechatClick();
            } else if (resId == R.id.btn_friend) {
                shareListener.onFriendClick();
            } else if (resId == R.id.btn_qq) {
                shareListener.onQqClick();
            } else {
                shareListener.onWeiboClick();
            }
            // Removal comes after the callback, so the listener runs while the view is still on
            // screen.
            removeFromWindow();
        }
    }
}

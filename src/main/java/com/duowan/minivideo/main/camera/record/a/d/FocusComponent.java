/*
 * Adds a tap-to-focus indicator to the record screen. onViewCreated creates a hidden ImageView
 * inside the root layout and registers a focus listener on recordView. Each tap while
 * recordModel.focusEnable is set moves the indicator through a ConstraintSet so that its centre
 * lands on the tap point. It then plays an animation set that shrinks the icon, and the set's
 * listener hides the view when the set ends. The animation set is built on the first tap and
 * reused for every later tap.
 */
package com.duowan.minivideo.main.camera.record.a.d;

import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.record.component.BaseRecordComponent;

/**
 * FocusComponent
 *
 */

public class FocusComponent extends BaseRecordComponent{

    public ImageView focusView;
    public AnimationSet focusAnimation;

    @Override
    public String getComponentName() {
        return "FocusComponent";
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        this.focusView = new ImageView(context);
        // The id is required because ConstraintSet addresses views by id when positioning the
        // indicator.
        focusView.setId(R.id.record_focus);
        focusView.setImageDrawable(context.getResources().getDrawable(R.drawable.record_click_focus));
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        focusView.setLayoutParams(params);
        // rootView must be a ConstraintLayout, because showFocusAt casts it to one and applies
        // constraints to it.
        recordModel.rootView.addView(focusView);
        focusView.setVisibility(View.GONE);

        bindFocusListener();
    }

    public void bindFocusListener() {
        if (recordView != null) {
            recordView.setFocusListener((x, y) -> {
                if (recordModel.focusEnable) {
                    showFocusAt(x, y);
                }
            });
        }
    }


    private void showFocusAt(final float x, final float y) {
        if (focusAnimation == null) {
            // Passing false keeps each child's own timing. The alpha animation from 1 to 1 changes
            // nothing visible, but its 800 ms outlasts the 300 ms scale from 1.1 to 0.9 around the
            // centre. This holds the indicator on screen before the end callback hides it.
            focusAnimation = new AnimationSet(false);
            AlphaAnimation alpha = new AlphaAnimation(1, 1);
            ScaleAnimation scale = new ScaleAnimation(1.1f, 0.9f, 1.1f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            alpha.setDuration(800);
            scale.setDuration(300);
            focusAnimation.addAnimation(alpha);
            focusAnimation.addAnimation(scale);
        }
        //取消未完成动画，然后进行新动画
        if (focusView.isShown()) {
            focusView.setVisibility(View.GONE);
        }
        if (focusAnimation.hasStarted()) {
            focusAnimation.cancel();
        }
        focusView.setVisibility(View.VISIBLE);
        ConstraintSet con = new ConstraintSet();
        // The margins place the top-left corner half the view's size before the tap point. For
        // example, a tap at y 500.7 with a 60 px tall view gives 500 minus 30, a 470 px top
        // margin. While the view has never been laid out, getWidth and getHeight return 0, so the
        // corner itself sits on the tap.
        con.connect(focusView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP,
                (int) Math.floor(y) - focusView.getHeight() / 2);
        con.connect(focusView.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START,
                (int) Math.floor(x) - focusView.getWidth() / 2);
        con.constrainWidth(focusView.getId(), ConstraintSet.WRAP_CONTENT);
        con.constrainHeight(focusView.getId(), ConstraintSet.WRAP_CONTENT);
        con.applyTo((ConstraintLayout) recordModel.rootView);
        // A new listener replaces the old one on each tap, so only the latest run's start and end
        // callbacks act.
        focusAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (focusView != null) {
                    focusView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (focusView != null && focusView.isShown()) {
                    focusView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        focusView.startAnimation(focusAnimation);
    }


}

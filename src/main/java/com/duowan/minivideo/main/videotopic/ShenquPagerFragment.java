/*
 * Base fragment for the topic pages: it gives subclasses an emoticon rich-text feature list and a
 * gesture detector setup.
 */
package com.duowan.minivideo.main.videotopic;

import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.duowan.baseui.basecomponent.BaseLinkFragment;
import com.yy.mobile.richtext.RichTextManager;

import java.util.ArrayList;
import java.util.List;

public class ShenquPagerFragment extends BaseLinkFragment {
    /**
     * Contains only the emoticon feature; subclasses pass it to RichTextManager when rendering
     * video descriptions.
     */
    protected List<RichTextManager.Feature> features = new ArrayList<RichTextManager
            .Feature>() {
        {
            add(RichTextManager.Feature.EMOTICON);
        }
    };
    private GestureDetectorCompat gestureDetector;
    private boolean gestureEnabled = false;
    private boolean swipeLocked = false;

    /**
     * Returns without setup when no activity is attached; the fling handler returns false, so
     * flings are not consumed.
     */
    protected void initGestureDetector() {
        if (null == getActivity()) {
            return;
        }
        gestureDetector = new GestureDetectorCompat(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });

    }
}

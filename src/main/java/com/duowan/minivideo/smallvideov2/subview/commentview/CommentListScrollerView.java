/*
 * Adds drag-to-dismiss to the comment sheet. A ViewDragHelper lets the user pull the popup
 * container down, but only when the list is scrolled to its top. On release the container settles
 * back at its resting top or fully below the view, and reaching the bottom calls hide. A tap above
 * the sheet also hides it. Positions are measured from the parent height recorded in onSizeChanged
 * and from the container's current height.
 */
package com.duowan.minivideo.smallvideov2.subview.commentview;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.yy.mobile.util.DimenUtils;
import com.yy.mobile.util.log.Logger;

public class CommentListScrollerView extends CommentListPopupView {
    ViewDragHelper dragHelper;
    /**
     * Distance in pixels (50 dp) the sheet must be dragged below its resting top before a release
     * dismisses it.
     */
    private int snapDistance;
    private int currentTop;
    private int parentHeight;
    private int listHeight;
    private int flingVelocityLimit;
    private int touchSlop;
    private float downX;
    private float downY;
    /**
     * Set on release so onViewPositionChanged can tell that a settle, not a finger, moved the
     * sheet to the bottom.
     */
    private boolean releasing;

    public CommentListScrollerView(Context context) {
        this(context, null);
    }

    public CommentListScrollerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentListScrollerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDragHelper();
    }

    private void initDragHelper() {
        snapDistance = DimenUtils.dpToPx(context2, 50f);
        dragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelperCallBack());
        ViewConfiguration.get(context2);
        flingVelocityLimit = ViewConfiguration.getMaximumFlingVelocity() / 4;
        touchSlop = dragHelper.getTouchSlop();
        // When the list is at its top and a move arrives, the parent is allowed to intercept again
        // so the drag helper can take the gesture; returning false keeps the list's own handling.
        recyclerView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isListAtTop() && event != null && event.getAction() == MotionEvent.ACTION_MOVE) {
                    Logger.info("CommentListScrollerView", "cancel requestDisallowInterceptTouchEvent : ");
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        parentHeight = h;
    }

    /**
     * Reads the container height live on every call and caches it in listHeight.
     */
    private int getCommentListHeight() {
        listHeight = popupContainer.getHeight();
        return listHeight;
    }

    /**
     * Interception needs both the helper's agreement and a list at its top, so mid-list scrolls
     * stay with the RecyclerView.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev) && isListAtTop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final float y = event.getY();
        final float x = event.getX();

        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                break;

            case MotionEvent.ACTION_UP:
                float diffX = Math.abs(x - downX);
                float diffY = Math.abs(y - downY);
                // A tap moves at most 10 px on both axes. It hides the sheet only if it began
                // above the sheet's top; with parent 2000 px and sheet 1380 px, that means downY
                // below 620.
                if (diffX <= 10 && diffY <= 10) {
                    if (downY < parentHeight - getCommentListHeight()) {
                        Logger.info("CommentListScrollerView", "onTouchEvent ACTION_UP hide.");
                        hide();
                    }

                }
                break;
            default:
                break;
        }

        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here after every event has been fed
        // to the helper.
        return true;
    }

    @Override
    public void computeScroll() {
        // Advances the settle started in onViewReleased one frame at a time until the helper
        // reports it has finished.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private boolean isListAtTop() {
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // An empty list yields NO_POSITION (-1), so this is then false.
        return manager.findFirstCompletelyVisibleItemPosition() == 0;
    }

    private class ViewDragHelperCallBack extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == popupContainer;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return getCommentListHeight();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return 0;
        }


        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            currentTop = top;
            if (releasing && top == parentHeight) {
                hide();
                releasing = false;
            }
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Stops the sheet from rising above its resting top (parentHeight minus sheet height);
            // there is no lower limit.
            return top < parentHeight - getCommentListHeight() ? parentHeight - getCommentListHeight() : top;
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            releasing = true;
            int finalTop;
            // Example with parent 2000 px, sheet 1380 px and snap 150 px: the resting top is 620,
            // so a release at top 770 or lower settles to 2000 and hides, and anything higher
            // returns to 620.
            if (Math.abs(currentTop) >= parentHeight - getCommentListHeight() + snapDistance) {
                finalTop = parentHeight;
            } else {
                finalTop = parentHeight - getCommentListHeight();
            }

            Logger.info("CommentListScrollerView", "onViewReleased finalTop : " + finalTop);
            dragHelper.settleCapturedViewAt(0, finalTop);
            invalidate();
        }
    }

}

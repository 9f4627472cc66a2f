/*
 * Base fragment that shares touch input between a swipe-controllable ViewPager and vertical swipe
 * handling that subclasses supply in handleSwipeEvent. handleTouchEvent feeds each event to a
 * gesture detector. The detector's first onScroll marks the gesture as horizontal or vertical, and
 * the event is then routed to the pager or to the subclass. initGestureDetector must run before
 * handleTouchEvent meets an enabled pager, and setScrollerState is expected to keep the pager's
 * scroll state current. The class also owns a personal-page fragment, which it refreshes when a
 * horizontal swipe starts, and a back callback that returns the pager to page 0.
 */
package com.duowan.minivideo.smallvideov2;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.duowan.baseui.basecomponent.BaseFragment;
import com.duowan.baseui.viewpager.SwipeControllableViewPager;
import com.duowan.minivideo.main.personal.PersonFragmentForSlide;
import com.duowan.minivideo.main.personal.PersonalFragment;
import com.duowan.minivideo.smallvideov2.testui.VideoMetaInfoView;
import com.yy.mobile.util.log.MLog;

public abstract class SmallVPFragment extends BaseFragment {
    protected SwipeControllableViewPager viewPager;
    protected TextView tipView;
    protected com.duowan.minivideo.smallvideov2.SmallVPFragment.OnSwipeStateListener listener;
    private GestureDetectorCompat gestureDetector;
    private VideoMetaInfoView metaInfoView;
    /**
     * Mirror of the pager's scroll state, changed only through setScrollerState. The initial 0
     * equals ViewPager.SCROLL_STATE_IDLE.
     */
    private int scrollerState = 0;
    /**
     * True from ACTION_DOWN until ACTION_UP of the current gesture, and only tracked while pager
     * swiping is enabled.
     */
    private boolean startDown = false;
    //左右滑动的轨迹判断
    private int slipDirection = 0;
    /**
     * Values for slipDirection, where 0 means not yet classified. slipDirection is reset on each
     * ACTION_DOWN and set once by the first onScroll of the gesture.
     */
    private static final int SLIP_DIRECTION_H = 1;
    private static final int SLIP_DIRECTION_V = 2;

    public interface OnSwipeStateListener{
        void onStateChanged(boolean enable);
    }

    /**
     * Called when the personal page reports back; it returns the pager to its first page.
     */
    protected PersonalFragment.BackListener slideCallback = new PersonalFragment.BackListener() {
        @Override
        public void onBack() {
            viewPager.setCurrentItem(0);
        }
    };
    public PersonalFragment personalFragment;

    /**
     * Created eagerly so that the onScroll classifier can refresh it as soon as a horizontal swipe
     * begins.
     */
    public SmallVPFragment(){
        personalFragment = new PersonFragmentForSlide();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Keyed by the context's hash code and released in onDestroy.
        metaInfoView = VideoMetaInfoView.create(getContext(),getContext().hashCode());
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(metaInfoView!=null){
            metaInfoView.release();
        }
    }

    public void bindTextView(TextView textView){
        if(metaInfoView!=null){
            metaInfoView.setTextView(textView);
        }
    }

    /**
     * Must run before handleTouchEvent processes events with pager swiping enabled, because
     * gestureDetector is used there without a null check.
     */
    protected void initGestureDetector(Context context) {
        gestureDetector = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (slipDirection == 0) {
                    // Horizontal only when |dx| is more than twice |dy|. For example, dx=30, dy=10
                    // gives 15>10, so horizontal; dx=30, dy=20 gives 15<20, so vertical; ties also
                    // count as vertical. Only the first scroll of a gesture decides, so user data
                    // is refreshed at most once per gesture.
                    if ((Math.abs(distanceX) * 0.5) > Math.abs(distanceY)) {
                        slipDirection = SLIP_DIRECTION_H;
                        if (personalFragment != null) {
                            personalFragment.refreshUserData();
                        }
                    } else {
                        slipDirection = SLIP_DIRECTION_V;
                    }
                }
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
        });
    }

    public void setListener(com.duowan.minivideo.smallvideov2.SmallVPFragment.OnSwipeStateListener listener) {
        this.listener = listener;
    }

    /**
     * Always returns false. With no pager, or with swiping disabled, every event goes straight to
     * handleSwipeEvent. Otherwise the detector sees the event first, so that onScroll can classify
     * the gesture before the routing below.
     */
    public boolean handleTouchEvent(MotionEvent event){
        if(metaInfoView!=null){
            metaInfoView.setNewLocation(event);
        }
        if (viewPager == null || !viewPager.getSwipeEnabled()) {
            handleSwipeEvent(event);
            return false;
        }
        MLog.info("SmallVPFragment", " mSlipDirectioin=" + slipDirection + " startDown=" + startDown + " scrollerState=" + scrollerState);
        gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // The down event always reaches the subclass because the direction is still
                // unknown. Since slipDirection is 0 here, the routing after the switch does not
                // forward it a second time.
                slipDirection = 0;
                startDown = true;
                handleSwipeEvent(event);
            }
            break;
            case MotionEvent.ACTION_UP: {
                startDown = false;
                if (slipDirection == SLIP_DIRECTION_H) {
                    // When a horizontal gesture ends, the subclass gets a synthesized
                    // ACTION_CANCEL instead of the UP. This closes the vertical tracking it began
                    // on the down event.
                    handleSwipeEvent(MotionEvent.obtain(event.getDownTime(), event.getEventTime(), MotionEvent.ACTION_CANCEL, event.getX(), event.getY(), event.getMetaState()));
                }
            }
            break;
            default:
                break;
        }
        if (slipDirection == SLIP_DIRECTION_H) {
            // While the pager is still settling from a previous fling and a new gesture is down,
            // horizontal events are dropped instead of passed to the pager.
            if(startDown&&scrollerState==ViewPager.SCROLL_STATE_SETTLING){
                MLog.info("SmallVPFragment","no match event");
            }else {
                viewPager.onTouchEvent(event);
            }
        } else if (slipDirection == SLIP_DIRECTION_V) {
            // Vertical events reach the subclass only on page 0 while the pager is idle. On other
            // pages, only the down event (and nothing after it) is seen.
            if (viewPager.getCurrentItem() == 0 && scrollerState == ViewPager.SCROLL_STATE_IDLE) {
                handleSwipeEvent(event);
            }
        }
        return false;
    }

    /**
     * Expected to receive ViewPager SCROLL_STATE_* values from whoever listens to the pager.
     */
    public void setScrollerState(int scrollerState){
        this.scrollerState =scrollerState;
    }

    abstract protected void handleSwipeEvent(MotionEvent event);
}

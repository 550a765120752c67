/*
 * A RecyclerView whose rows can be swiped left to uncover a second child (a menu such as a delete
 * button), then snap fully open or closed. On ACTION_DOWN, onInterceptTouchEvent finds the touched
 * child with pointToPosition, keeps it in mFlingView, reads the menu width, and shuts a different
 * row left open. On ACTION_MOVE it claims the gesture once horizontal speed or distance dominates.
 * onTouchEvent then scrolls the row by finger deltas and, on release, starts a Scroller animation
 * that computeScroll applies frame by frame. StateCallback.dragEnable tells the host whether its
 * own drag may run.
 */
package com.brilator.ft_common.ui.customize;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.recyclerview.widget.RecyclerView;

public class SwipeDeleteRecyclerView extends RecyclerView {

    private static final String TAG = "SwipeDeleteRecyclerView";

    /**
     * Compared with velocities from computeCurrentVelocity(1000), so the unit is pixels per
     * second.
     */
    private static final int SNAP_VELOCITY = 600;

    private int mTouchSlop;

    /**
     * Child index within the currently laid-out children, as returned by pointToPosition, not an
     * adapter position.
     */
    private int mPosition;
    private float mFirstX;
    private float mFirstY;
    private float mLastX;
    private static final int INVALID_POSITION = -1;
    /**
     * Kept across gestures, so the next ACTION_DOWN can tell whether it hit the same row or must
     * close the old one.
     */
    private ViewGroup mFlingView;
    private VelocityTracker mVelocityTracker;
    private Scroller mScroller;
    private Rect mTouchFrame;
    /**
     * Largest allowed scrollX of mFlingView; INVALID_CHILD_WIDTH makes onTouchEvent ignore moves
     * and skip the snap.
     */
    private int mMenuViewWidth;
    private static final int INVALID_CHILD_WIDTH = -1;
    private boolean mIsSlide;


    /**
     * True when ACTION_DOWN lands on the row that is still scrolled open; while set,
     * non-horizontal moves do not re-enable the host's drag.
     */
    boolean isTouchOpened = false;
    private StateCallback stateCallback;


    public SwipeDeleteRecyclerView(Context context) {
        this(context, null);
    }


    public SwipeDeleteRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeDeleteRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mScroller = new Scroller(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        int eventX = (int) ev.getX();
        int eventY = (int) ev.getY();

        // Every intercepted event, ACTION_DOWN included, is added so ACTION_MOVE has a history to
        // compute velocity from.
        obtainVelocity(ev);

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a running snap so the new touch starts from the row's current scroll
                // offset.
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }

                mFirstX = eventX;
                mLastX = eventX;
                mFirstY = eventY;
                mIsSlide = false;

                mPosition = pointToPosition(eventX, eventY);

                if (mPosition != INVALID_POSITION) {
                    if (stateCallback != null) {
                        stateCallback.dragEnable(false);
                    }
                    ViewGroup lastFlingView = mFlingView;
                    //每次 mFlingView 仅仅持有当前的 这一项的 ViewGroup  对象 ~~
                    mFlingView = (ViewGroup) getChildAt(mPosition);

                    isTouchOpened = mFlingView == lastFlingView && mFlingView.getScrollX() != 0;

                    // Returning true makes this view take the rest of the gesture; with mIsSlide
                    // false, onTouchEvent hands it to RecyclerView's normal handling.
                    if (lastFlingView != null && mFlingView != lastFlingView && lastFlingView.getScrollX() != 0) {
                        lastFlingView.scrollTo(0, 0);
                        return true;
                    }

                    // A row with content plus a 200 px button gives mMenuViewWidth 200; rows
                    // without exactly two children cannot be swiped.
                    if (mFlingView.getChildCount() == 2) {
                        mMenuViewWidth = mFlingView.getChildAt(1).getWidth();
                    } else {
                        mMenuViewWidth = INVALID_CHILD_WIDTH;
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                releaseVelocity();
                break;

            case MotionEvent.ACTION_MOVE:
                mVelocityTracker.computeCurrentVelocity(1000);
                float xVelocity = mVelocityTracker.getXVelocity();
                float yVelocity = mVelocityTracker.getYVelocity();

                // Either test claims the swipe: 800 px/s horizontal against 300 vertical, or a 20
                // px horizontal drift against 5 vertical when it reaches the touch slop.
                if ((Math.abs(xVelocity) > SNAP_VELOCITY && Math.abs(xVelocity) > Math.abs(yVelocity))
                        || (Math.abs(eventX - mFirstX) >= mTouchSlop && Math.abs(eventX - mFirstX) > Math.abs(eventY - mFirstY))) {
                    mIsSlide = true;
                    if (stateCallback != null) {
                        stateCallback.dragEnable(false);
                    }
                    return true;
                } else {
                    if (!isTouchOpened) {
                        if (stateCallback != null) {
                            stateCallback.dragEnable(true);
                        }
                    }
                    return super.onInterceptTouchEvent(ev);
                }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Sent on every event, so ancestors never intercept gestures that start inside this list.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // Gestures not claimed as swipes snap any open row shut and fall through to normal list
        // scrolling and clicks.
        if (!mIsSlide || mPosition == INVALID_POSITION) {
            closeMenu();
            releaseVelocity();
            return super.onTouchEvent(ev);
        }

        final float eventX = ev.getX();
        float dis_x;

        obtainVelocity(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;

            case MotionEvent.ACTION_UP:

                if (mMenuViewWidth != INVALID_CHILD_WIDTH) {

                    int scrollX = mFlingView.getScrollX();

                    mVelocityTracker.computeCurrentVelocity(1000);

                    // Negative x velocity is a leftward fling that opens the menu. With width 200,
                    // scrollX 50 and -1500 px/s: 150 / -1500 * 1000 = -100, so the animation lasts
                    // 100 ms.
                    if (mVelocityTracker.getXVelocity() < -SNAP_VELOCITY) {

                        int duration = (int) (Math.abs(mMenuViewWidth - scrollX) / mVelocityTracker.getXVelocity() * 1000);

                        mScroller.startScroll(scrollX, 0, mMenuViewWidth - scrollX, 0, Math.abs(duration));

                    } else if (mVelocityTracker.getXVelocity() >= SNAP_VELOCITY) {
                        // A fast rightward fling closes the row; the duration in ms equals the
                        // distance in px.
                        mScroller.startScroll(scrollX, 0, -scrollX, 0, Math.abs(scrollX));
                    } else {

                        // A slow release snaps to the nearer end: with width 200, scrollX 120 is
                        // at least 100, so the row opens.
                        if (scrollX >= mMenuViewWidth / 2) {
                            mScroller.startScroll(scrollX, 0, mMenuViewWidth - scrollX, 0,
                                    Math.abs(mMenuViewWidth - scrollX));
                        } else {
                            mScroller.startScroll(scrollX, 0, -scrollX, 0, Math.abs(scrollX));
                        }
                    }
                    invalidate();

                }
                // Reset so the next gesture must pass the intercept test again before it can
                // swipe.
                mMenuViewWidth = INVALID_CHILD_WIDTH;
                mIsSlide = false;
                mPosition = INVALID_POSITION;
                releaseVelocity();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mMenuViewWidth == INVALID_CHILD_WIDTH) {
                    break;
                }
                // Positive when the finger moves left, which raises scrollX toward the menu width.
                dis_x = mLastX - eventX;

                // A step that would leave the range (0, width] is dropped whole, not clamped:
                // scrollX 190, width 200 and dis_x 15 would reach 205, so nothing moves.
                if (mFlingView.getScrollX() + dis_x <= mMenuViewWidth && mFlingView.getScrollX() + dis_x > 0) {
                    mFlingView.scrollBy((int) dis_x, 0);
                }

                mLastX = eventX;

                break;
        }
        return true;
    }

    private void releaseVelocity() {

        if (mVelocityTracker != null) {
            mVelocityTracker.clear();
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private void obtainVelocity(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    /**
     * Walks children from last to first, so the one drawn on top wins, and reuses mTouchFrame to
     * avoid allocating per touch.
     */
    public int pointToPosition(int x, int y) {
        Rect frame = mTouchFrame;
        if (frame == null) {
            mTouchFrame = new Rect();
            frame = mTouchFrame;
        }

        final int count = getChildCount();
        for (int i = count - 1; i >= 0; i--) {
            final View child = getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                child.getHitRect(frame);
                if (frame.contains(x, y)) {
                    return i;
                }
            }
        }
        return INVALID_POSITION;
    }

    @Override
    public void computeScroll() {
        // Called during drawing; while the Scroller is running it moves the row and invalidates to
        // request the next frame.
        if (mScroller.computeScrollOffset()) {
            mFlingView.scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            invalidate();
        }
    }

    /**
     * Closes at once, without animation.
     */
    public void closeMenu() {
        if (mFlingView != null && mFlingView.getScrollX() != 0) {
            mFlingView.scrollTo(0, 0);
        }
    }

    public interface StateCallback {
        void dragEnable(boolean enable);
    }

    public void setStateCallback(StateCallback stateCallback) {
        this.stateCallback = stateCallback;
    }
}

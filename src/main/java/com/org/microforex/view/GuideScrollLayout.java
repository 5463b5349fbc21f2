/*
 * Lays its children out in a horizontal strip, each as wide as the view, and scrolls the whole
 * view to show one at a time. Touches are taken from the children once a horizontal drag passes
 * the touch slop. From then on onTouchEvent drags the content, clamped to the strip, and on
 * release picks a page by fling velocity or by the nearest page. snapToScreen starts a Scroller
 * that the settle runnable advances each animation frame. currentScreen holds the page that
 * onLayout restores and that the listener is told about.
 */
package com.org.microforex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.org.microforex.interUitils.OnViewChangeListener;

/**
 * Guide pages side by side, one screen wide each. A horizontal swipe moves to the next or previous
 * page (a fast fling or more than half a page), and each settled page is reported to the
 * OnViewChangeListener by its index.
 */
public class GuideScrollLayout extends ViewGroup {
    /**
     * In pixels per second, because computeCurrentVelocity(1000) sets getXVelocity to those units.
     */
    private static final int SNAP_VELOCITY = 600;
    private final Scroller scroller;
    private final int touchSlop;
    private VelocityTracker velocityTracker;
    private float lastMotionX;
    private float downX;
    private int currentScreen;
    private OnViewChangeListener onViewChangeListener;
    /** Moves the pages one animation frame further towards the snapped page. */
    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            // computeScrollOffset returns false once the animation ends or is aborted, which stops
            // the reposting loop.
            if (scroller.computeScrollOffset()) {
                scrollTo(scroller.getCurrX(), 0);
                postOnAnimation(this);
            }
        }
    };

    public GuideScrollLayout(Context context) {
        this(context, null);
    }

    public GuideScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void SetOnViewChangeListener(OnViewChangeListener listener) {
        onViewChangeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Each child gets the parent's own specs, so it is measured as if it filled the whole
        // view.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Child i starts at i times the width; with a 1080 wide view, page 2 spans 2160 to
            // 3240.
            child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
        }
        // Re-applies the current page after every layout, so a change of width keeps the shown
        // page aligned.
        scrollTo(currentScreen * width, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastMotionX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal distance counts. Returning true sends the rest of the gesture to
                // onTouchEvent, and lastMotionX is set here so that the first drag step starts
                // from this point.
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    lastMotionX = ev.getX();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch during a settle stops it where it is, so the drag continues from the
                // current offset.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastMotionX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                int maxScroll = (getChildCount() - 1) * getWidth();
                // Moving the finger left increases scrollX. The result is clamped to 0..maxScroll;
                // for example, three 1080 pages allow 0 to 2160.
                int target = Math.max(0, Math.min(maxScroll, getScrollX() + (int) (lastMotionX - x)));
                scrollTo(target, 0);
                lastMotionX = x;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float velocityX = velocityTracker.getXVelocity();
                // Positive velocity is a rightward fling, which goes back a page, and negative
                // goes forward. snapToScreen clamps either one to the first or last page.
                if (velocityX > SNAP_VELOCITY) {
                    snapToScreen(currentScreen - 1);
                } else if (velocityX < -SNAP_VELOCITY) {
                    snapToScreen(currentScreen + 1);
                } else {
                    // Rounds to the nearest page: with width 1080, scrollX 600 gives
                    // (600+540)/1080 = 1. Math.max avoids dividing by zero before the view has a
                    // width.
                    snapToScreen((getScrollX() + getWidth() / 2) / Math.max(getWidth(), 1));
                }
                // The tracker is freed at the end of each gesture and obtained again on the next
                // event.
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            default:
                break;
        }
        return true;
    }

    private void snapToScreen(int whichScreen) {
        currentScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        int delta = currentScreen * getWidth() - getScrollX();
        // The duration in milliseconds equals the distance in pixels, so a 540 pixel settle takes
        // 540 ms.
        scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
        postOnAnimation(settle);
        if (onViewChangeListener != null) {
            // The listener is told at once, before the animation ends, and even when the page did
            // not change.
            onViewChangeListener.OnViewChange(currentScreen);
        }
    }
}

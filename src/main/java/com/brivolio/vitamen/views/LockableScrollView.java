/*
 * Lets touch scrolling be switched on and off on a ScrollView and forwards each over-scroll
 * callback to an optional delegate.
 */
package com.brivolio.vitamen.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.brivolio.vitamen.MyDelegate;

/**
 * ScrollView whose touch scrolling can be switched off, and which reports over-scrolls to a
 * delegate as (scrollX, scrollY, clampedX, clampedY).
 */
public class LockableScrollView extends ScrollView {
    private boolean mScrollingEnabled = true;
    private MyDelegate mOverscrollDelegate;

    public LockableScrollView(Context context) {
        super(context);
    }

    public LockableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollingEnabled(boolean enabled) {
        mScrollingEnabled = enabled;
    }

    public void SetOverscrollDelegate(MyDelegate overscrollDelegate) {
        mOverscrollDelegate = overscrollDelegate;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While scrolling is disabled this returns false without calling super, so the view
        // neither scrolls nor keeps the gesture.
        return mScrollingEnabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Without this, a drag that starts on a child view could still be intercepted and scroll
        // the view. Returning false leaves such gestures to the child.
        return mScrollingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // super runs first, so the new scroll position is already applied when the delegate
        // receives scrollX and scrollY.
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);

        if (mOverscrollDelegate != null) {
            mOverscrollDelegate.execute(scrollX, scrollY, clampedX, clampedY);
        }
    }
}

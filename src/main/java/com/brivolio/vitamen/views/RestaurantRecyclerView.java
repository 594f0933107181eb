/*
 * RecyclerView that calls an optional delegate, with no arguments, whenever its scroll position
 * changes. The delegate runs before the normal scroll handling. SetScrollingDelegate replaces any
 * earlier one, and passing null turns the calls off.
 */
package com.brivolio.vitamen.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.brivolio.vitamen.MyDelegate;

public class RestaurantRecyclerView extends RecyclerView {
    MyDelegate mScrollingDelegate;

    public RestaurantRecyclerView(Context context) {
        super(context);
    }

    public RestaurantRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RestaurantRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void SetScrollingDelegate(MyDelegate scrollingDelegate) {
        mScrollingDelegate = scrollingDelegate;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The delegate receives no offsets, so it has to read any positions it needs itself.
        if (mScrollingDelegate != null) mScrollingDelegate.execute();
        super.onScrollChanged(l, t, oldl, oldt);
    }
}

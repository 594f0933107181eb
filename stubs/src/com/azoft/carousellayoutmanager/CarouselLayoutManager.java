// Stand-in for com.azoft.carousellayoutmanager, which no registry here serves: RecyclerView's own
// LinearLayoutManager with the first and last items able to reach the centre, and the post-layout
// listener given each child's distance from the centre, in items, after every layout and scroll.
package com.azoft.carousellayoutmanager;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CarouselLayoutManager extends LinearLayoutManager {
    public interface PostLayoutListener {
        ItemTransformation transformChild(View child, float itemPositionToCenterDiff, int orientation);
    }

    private PostLayoutListener mPostLayoutListener;
    private int mItemSize;

    /** The stand-in does not wrap around: circleLayout is not supported. */
    public CarouselLayoutManager(int orientation, boolean circleLayout) {
        super(null, orientation, false);
    }

    public void setPostLayoutListener(PostLayoutListener postLayoutListener) {
        mPostLayoutListener = postLayoutListener;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (mItemSize == 0 && state.getItemCount() > 0) {
            View first = recycler.getViewForPosition(0);
            measureChildWithMargins(first, 0, 0);
            mItemSize = getOrientation() == HORIZONTAL ? getDecoratedMeasuredWidth(first) : getDecoratedMeasuredHeight(first);
            recycler.recycleView(first);
        }
        super.onLayoutChildren(recycler, state);
        transformChildren();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        transformChildren();
        return scrolled;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        transformChildren();
        return scrolled;
    }

    /** Half the free space on each side, so that an item can sit in the middle. */
    private int sidePadding() {
        int size = getOrientation() == HORIZONTAL ? getWidth() : getHeight();
        return Math.max(0, (size - mItemSize) / 2);
    }

    @Override
    public int getPaddingLeft() {
        return getOrientation() == HORIZONTAL ? sidePadding() : super.getPaddingLeft();
    }

    @Override
    public int getPaddingRight() {
        return getOrientation() == HORIZONTAL ? sidePadding() : super.getPaddingRight();
    }

    @Override
    public int getPaddingTop() {
        return getOrientation() == VERTICAL ? sidePadding() : super.getPaddingTop();
    }

    @Override
    public int getPaddingBottom() {
        return getOrientation() == VERTICAL ? sidePadding() : super.getPaddingBottom();
    }

    /** Signed distance of the child's centre from the middle, in pixels; under one pixel is centred. */
    int offsetFromCenter(View child) {
        int offset = getOrientation() == HORIZONTAL
                ? (getDecoratedLeft(child) + getDecoratedRight(child)) / 2 - getWidth() / 2
                : (getDecoratedTop(child) + getDecoratedBottom(child)) / 2 - getHeight() / 2;
        return Math.abs(offset) <= 1 ? 0 : offset;
    }

    private void transformChildren() {
        if (mPostLayoutListener == null || mItemSize == 0) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ItemTransformation transformation = mPostLayoutListener.transformChild(child, offsetFromCenter(child) / (float) mItemSize, getOrientation());
            child.setScaleX(transformation.mScaleX);
            child.setScaleY(transformation.mScaleY);
            child.setTranslationX(transformation.mTranslationX);
            child.setTranslationY(transformation.mTranslationY);
        }
    }
}

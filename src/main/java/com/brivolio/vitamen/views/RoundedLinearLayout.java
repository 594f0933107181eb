/*
 * LinearLayout whose children are clipped to a rectangle with rounded top corners and square
 * bottom corners. onSizeChanged rebuilds the clip path for every new size, and dispatchDraw
 * applies it only while the children draw, then restores the canvas. The layout's own background
 * is drawn before dispatchDraw, so it is not clipped.
 */
package com.brivolio.vitamen.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class RoundedLinearLayout extends LinearLayout {
    private Path path = new Path();

    public RoundedLinearLayout(Context context) {
        super(context);
    }

    public RoundedLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        path.reset();
        RectF rectF = new RectF();
        rectF.set(0, 0, w, h);
        // Pairs of x and y radii in pixels for top-left, top-right, bottom-right and bottom-left,
        // so only the top corners get a 20 px curve.
        float [] radii = {20, 20, 20, 20, 0, 0, 0, 0};
        path.addRoundRect(rectF, radii, Path.Direction.CW);
        path.close();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Saving first lets restoreToCount remove the clip, so drawing that follows the children
        // is not clipped.
        int restore = canvas.save();
        canvas.clipPath(path, Region.Op.INTERSECT);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(restore);
    }
}

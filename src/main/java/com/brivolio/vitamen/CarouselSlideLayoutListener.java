/*
 * Gives each carousel item a scale, an offset and an overlay strength from its distance to the
 * centre, and shows the menu button only on the centred item. Every child must be a
 * RestaurantBigView, because it is cast without a check.
 */
package com.brivolio.vitamen;

import android.view.View;

import com.azoft.carousellayoutmanager.CarouselLayoutManager;
import com.azoft.carousellayoutmanager.ItemTransformation;
import com.brivolio.vitamen.views.RestaurantBigView;

public class CarouselSlideLayoutListener implements CarouselLayoutManager.PostLayoutListener {

    @Override
    public ItemTransformation transformChild(View child, float itemPositionToCenterDiff, int orientation) {
        // percent falls away from the centre: a diff of 0 gives (1 - 0.5) * 2 = 1, and a diff of 1
        // gives about (1 - 0.705) * 2 = 0.59.
        float percent = (float) (-StrictMath.atan(Math.abs(itemPositionToCenterDiff) + 1) * 2.f / Math.PI + 1.f) * 2;

        float dX = 0f;
        float dY = 0f;
        if (CarouselLayoutManager.VERTICAL == orientation) {
            final float space = child.getMeasuredHeight() * (1 - percent) / 2.f;
            // Pushes off-centre items outward along the axis. At a diff of 1, an item of size W
            // moves about 0.41 / 2 * 3.6 * W ≈ 0.74 W.
            dY = Math.signum(itemPositionToCenterDiff) * space * 3.6f;
        } else {
            final float space = child.getMeasuredWidth() * (1 - percent) / 2.f;
            dX = Math.signum(itemPositionToCenterDiff) * space * 3.6f;
        }

        RestaurantBigView rb = (RestaurantBigView) child;
        // The overlay is 0 on the centred item and about 0.82 at a diff of 1.
        rb.setOverlayAlpha((1 - percent) * 2);

        // This is an exact float comparison, so only an item whose percent computes to exactly 1
        // shows the button.
        if(percent == 1){
            rb.showMenuButton();
        } else {
            rb.hideMenuButton();
        }

        // Items with a percent of at least 1 / 1.2 ≈ 0.83 stay at full scale; the rest shrink, so
        // 0.59 becomes about 0.71.
        percent *= 1.2;
        if(percent > 1) {
            percent = 1f;
        }

        return new ItemTransformation(percent, percent, dX, dY);
    }
}

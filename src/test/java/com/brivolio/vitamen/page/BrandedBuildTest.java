/*
 * Runs the restaurant list under Robolectric with R.bool.isWLA forced to true through a Resources
 * shadow, so the app takes its branded path from the same code. The test checks that the sync
 * first calls the white-label init endpoint with the bundle id. It checks that the chain's
 * restaurants appear in a layout of their own, while the recycler, favourite and feedback rows are
 * hidden. It also checks that tapping a restaurant either expands its buttons or loads its
 * ordering page straight away.
 */
package com.brivolio.vitamen.page;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.brivolio.vitamen.R;
import com.brivolio.vitamen.TestSupport;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

import static com.brivolio.vitamen.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * The branded (white label) build: the same code with the isWLA resource set to true.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BrandedBuildTest.BrandedResources.class)
public class BrandedBuildTest {

    @Implements(Resources.class)
    public static class BrandedResources extends ShadowResources {
        @RealObject
        private Resources mResources;

        @Implementation
        protected boolean getBoolean(int id) {
            // isWLA always reads true. Any other id goes to the real Resources method through the
            // reflector, because calling mResources.getBoolean here would re-enter this shadow and
            // recurse.
            return id == R.bool.isWLA || reflector(ResourcesReflector.class, mResources).getBoolean(id);
        }
    }

    @ForType(Resources.class)
    interface ResourcesReflector {
        @Direct
        boolean getBoolean(int id);
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void brandedBuildListsTheChainByDistanceWithGreenPinsAndWithoutFavouriteOrFeedback() throws Exception {
        TestSupport.syncRestaurants();
        // The first recorded request is the init call. The ids parameter of the second must list
        // restaurants 1 and 3, the only ones the branded list then shows.
        RecordedRequest init = TestSupport.takeRequest();
        assertEquals("/api/white_label/init?bundle_id=com.brivolio.vitamen", init.getPath());
        assertEquals("1,3", TestSupport.takeRequest().getRequestUrl().queryParameter("ids"));

        RestaurantListActivity activity = Robolectric.buildActivity(RestaurantListActivity.class).setup().get();
        // Gives the map and the delayed posts time to run before the screen is read.
        TestSupport.settle(1200);

        assertEquals(View.GONE, activity.findViewById(R.id.recycler_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_settings_favorite).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_settings_feedback).getVisibility());
        ViewGroup chain = activity.findViewById(R.id.layout_wl_chain);
        // Two chain rows, Trattoria Roma first, each showing its own open or closed text.
        assertEquals(2, chain.getChildCount());
        View trattoria = chain.getChildAt(0);
        View burgerHaus = chain.getChildAt(1);
        assertEquals("Trattoria Roma", text(trattoria, R.id.text_view_name));
        assertEquals("Open", text(trattoria, R.id.text_view_restaurant_offline));
        assertEquals("Burger Haus", text(burgerHaus, R.id.text_view_name));
        assertEquals("Closed", text(burgerHaus, R.id.text_view_restaurant_offline));

        List<Marker> markers = TestSupport.markers(activity, R.id.map_restaurant_list_info);
        // The first pin marks the user's position and is red. Every other pin is green in this
        // build, with none left grey.
        assertEquals(R.drawable.pin_red_48, markers.get(0).getIcon().getResourceId());
        for (Marker marker : markers.subList(1, markers.size())) {
            assertEquals(R.drawable.pin_green_48, marker.getIcon().getResourceId());
        }

        // With both flows a tap shows the two buttons; with one it goes straight to it.
        trattoria.performClick();
        assertEquals(View.VISIBLE, trattoria.findViewById(R.id.layout_buttons).getVisibility());
        burgerHaus.performClick();
        // Burger Haus offers one flow, so the tap loads its ordering page at once. The URL carries
        // the android_branded source and branded=true.
        String page = shadowOf((WebView) activity.findViewById(R.id.web_view_content)).getLastLoadedUrl();
        assertTrue(page, page.startsWith("https://app.orders.example/ordering/?restaurant=burger-haus&"));
        assertTrue(page, page.contains("&source=android_branded&branded=true&"));
    }
}

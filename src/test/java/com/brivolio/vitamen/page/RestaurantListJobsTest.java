/*
 * Exercises RestaurantListActivity with restaurants synced from TestSupport's server. It covers
 * the card carousel and its map pins, each card's status line, the ordering WebView and its
 * JavaScript bridge, the empty state, the drawer rows and language, and the filter dialog. Most
 * tests sync first and open the list through openList. They then let real time pass with settle or
 * waitUntil, because the app's network and timer work runs on real threads while the main looper
 * is advanced by hand. Native graphics mode lets the drawer test draw the screen into a real
 * bitmap.
 */
package com.brivolio.vitamen.page;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.brivolio.vitamen.ClientLocalDatabaseMng;
import com.brivolio.vitamen.MarkerTitleAdapter;
import com.brivolio.vitamen.R;
import com.brivolio.vitamen.ResourceMng;
import com.brivolio.vitamen.RestaurantStatusList;
import com.brivolio.vitamen.RestaurantWebViewInterface;
import com.brivolio.vitamen.TestSupport;
import com.brivolio.vitamen.dialogs.FilterDialog;
import com.brivolio.vitamen.events.Event;
import com.brivolio.vitamen.events.EventMng;
import com.brivolio.vitamen.page.address.AddressWebViewActivity;
import com.brivolio.vitamen.page.privacy.PrivacyWebViewActivity;
import com.brivolio.vitamen.page.profile.ProfileWebViewActivity;
import com.brivolio.vitamen.page.terms.TermsWebViewActivity;
import com.brivolio.vitamen.restaurant.RestaurantDB;
import com.brivolio.vitamen.views.RestaurantBigView;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.brivolio.vitamen.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RestaurantListJobsTest {
    /**
     * The application context used to fetch ClientLocalDatabaseMng, ResourceMng and
     * RestaurantStatusList.
     */
    private final Application mApplication = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /**
     * Returns the controller rather than the activity, so tests can drive the lifecycle later with
     * pause, resume or destroy.
     */
    private ActivityController<RestaurantListActivity> openList() throws Exception {
        ActivityController<RestaurantListActivity> controller = Robolectric.buildActivity(RestaurantListActivity.class).setup();
        // The map becomes ready, and the centred card shows its bar after 500 ms.
        TestSupport.settle(1200);
        return controller;
    }

    @Test
    public void listShowsTheCentredCardWithItsBarAndThePinsAndANewCentredCardMovesTheSelection() throws Exception {
        TestSupport.syncRestaurants();
        ActivityController<RestaurantListActivity> controller = openList();
        RestaurantListActivity activity = controller.get();
        // Restaurants in stored order; index 1 is the one the carousel moves to further down.
        ArrayList<RestaurantDB> restaurants = ClientLocalDatabaseMng.getInstance(mApplication, false).getRestaurantList();

        RecyclerView recycler = activity.findViewById(R.id.recycler_view);
        // Five synced restaurants give five cards, and the first child is the centred card. The
        // distance is written with a decimal comma.
        assertEquals(5, recycler.getAdapter().getItemCount());
        RestaurantBigView card = (RestaurantBigView) recycler.getChildAt(0);
        assertEquals("Trattoria Roma", text(card, R.id.text_view_restaurant_name));
        assertEquals("Italian, Pizza", text(card, R.id.text_view_cuisine));
        assertEquals("0,6 km", text(card, R.id.text_view_distance));
        assertEquals(View.VISIBLE, card.findViewById(R.id.layout_bottom_action).getVisibility());
        assertEquals("See menu", text(card, R.id.text_view_see_menu));

        // You are here (red), the selected restaurant (green) and the others (grey).
        List<Marker> markers = TestSupport.markers(activity, R.id.map_restaurant_list_info);
        // One red pin for the user's position plus one per restaurant, 1 + 5 = 6. The pin right
        // after the red one is the selected restaurant.
        assertEquals(6, markers.size());
        assertEquals(R.drawable.pin_red_48, markers.get(0).getIcon().getResourceId());
        assertEquals(R.drawable.pin_green_48, markers.get(1).getIcon().getResourceId());
        assertEquals("Trattoria Roma", markers.get(1).getTitle());
        assertEquals(R.drawable.pin_grey_48, markers.get(5).getIcon().getResourceId());
        // The adapter builds the info window from the marker's title.
        TextView infoWindow = (TextView) new MarkerTitleAdapter(activity.getLayoutInflater()).getInfoContents(markers.get(1));
        assertEquals("Trattoria Roma", infoWindow.getText().toString());

        // Scrolling centres the second card. The selection and the second pin's title both follow
        // it on the app's own timing, hence the polling wait.
        recycler.scrollToPosition(1);
        TestSupport.waitUntil(() -> restaurants.get(1) == ClientLocalDatabaseMng.getInstance(mApplication, false).getSelectedRestaurant()
                && TestSupport.markers(activity, R.id.map_restaurant_list_info).get(1).getTitle().equals(restaurants.get(1).GetName()));

        // Once the screen is gone, its cards no longer take the navigation event.
        View seeMenu = card.findViewById(R.id.layout_see_menu);
        // Disabled by hand so that a change would be visible. After destroy, firing
        // NAVIGATE_TO_RESTAURANT_VIEW through EventMng must leave the button disabled, which shows
        // the destroyed screen's cards no longer react.
        seeMenu.setEnabled(false);
        controller.pause().stop().destroy();
        EventMng.getInstance().fireEvent(Event.NAVIGATE_TO_RESTAURANT_VIEW);
        TestSupport.settle(50);
        assertFalse(seeMenu.isEnabled());
    }

    @Test
    public void cardShowsFavouriteInReviewOpenPreorderAndClosed() throws Exception {
        TestSupport.syncRestaurants();
        // Statuses keyed by restaurant id: 1 and 2 open, 3 and 4 closed. The card text still
        // differs within each pair ("Open" against "In review", "Closed" against "Preorder"), so
        // it also depends on the restaurants' own data.
        RestaurantStatusList.getInstance(mApplication).updateRestaurantStatusList("{"
                + "\"1\":{\"opening_status\":{\"opening\":{\"open\":true}}},"
                + "\"2\":{\"opening_status\":{\"opening\":{\"open\":true}}},"
                + "\"3\":{\"opening_status\":{\"opening\":{\"open\":false}}},"
                + "\"4\":{\"opening_status\":{\"opening\":{\"open\":false}}}}");
        ClientLocalDatabaseMng database = ClientLocalDatabaseMng.getInstance(mApplication, false);
        RestaurantListActivity activity = openList().get();
        RestaurantBigView card = new RestaurantBigView(activity);

        // Indexed by restaurant id, so slot 0 is unused.
        String[] expected = {"", "Open", "In review", "Closed", "Preorder"};
        for (long id = 1; id <= 4; id++) {
            card.setRestaurant(database.getRestaurantById(id));
            assertEquals(expected[(int) id], text(card, R.id.text_view_restaurant_offline));
            // Only restaurant 2 shows the in-review badge. The other cards keep it INVISIBLE, so
            // it still takes up its space.
            assertEquals(id == 2 ? View.VISIBLE : View.INVISIBLE, card.findViewById(R.id.text_view_in_review).getVisibility());
        }

        // Being the favourite takes precedence over the closed status in the status line and also
        // shows the favourite icon.
        database.setFavoriteRestaurant(database.getRestaurantById(3));
        card.setRestaurant(database.getRestaurantById(3));
        assertEquals("Favourite", text(card, R.id.text_view_restaurant_offline));
        assertEquals(View.VISIBLE, card.findViewById(R.id.image_view_favorite_icon).getVisibility());
    }

    @Test
    public void orderingPageLoadsTheSelectedRestaurantAndItsBridgeShowsClosesAndCalls() throws Exception {
        TestSupport.syncRestaurants();
        RestaurantListActivity activity = openList().get();
        WebView web = activity.findViewById(R.id.web_view_content);
        String widgetUrl = ClientLocalDatabaseMng.getInstance(mApplication, false).getSelectedRestaurant().GetWidgetUrl();

        // false loads the widget URL with language, client, platform, source, branded flag and app
        // version appended. true appends reservation=true instead. The loader stays visible until
        // the page reports it has loaded.
        activity.goToNextScreen(false);
        assertEquals(widgetUrl + "&language_code=NO_L&client=brivolio&client_platform=android&source=android&branded=false&client_version=3.1.0",
                shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_web_loader).getVisibility());
        activity.goToNextScreen(true);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("&reservation=true"));

        // The page talks back through the object registered under this name. A pageLoaded action
        // hides the loader and shows the WebView.
        RestaurantWebViewInterface bridge = (RestaurantWebViewInterface) shadowOf(web).getJavascriptInterface("restaurantNativeInterface");
        bridge.onNativeCalled("{\"action\":\"pageLoaded\"}");
        TestSupport.settle(50);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_web_loader).getVisibility());

        // Back walks the page's history first, then hides the page.
        shadowOf(web).setCanGoBack(true);
        // While the WebView can go back, each back press calls goBack once. Once it cannot, back
        // hides the page rather than finishing the activity.
        activity.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        shadowOf(web).setCanGoBack(false);
        activity.onBackPressed();
        TestSupport.waitUntil(() -> web.getVisibility() == View.INVISIBLE);
        assertFalse(activity.isFinishing());

        // Shows the page again so that the close action has something to hide.
        bridge.onNativeCalled("{\"action\":\"pageLoaded\"}");
        bridge.onNativeCalled("{\"action\":\"close\"}");
        TestSupport.waitUntil(() -> web.getVisibility() == View.INVISIBLE);

        // A call asks for CALL_PHONE first; once granted, the restaurant is called.
        bridge.onNativeCalled("{\"action\":\"call\"}");
        TestSupport.settle(50);
        assertEquals(123, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(mApplication).grantPermissions(Manifest.permission.CALL_PHONE);
        // The result is delivered by hand with the same request code 123 that the call request
        // used. The granted permission leads to an ACTION_CALL intent with the restaurant's
        // number.
        activity.onRequestPermissionsResult(123, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+49 30 1234567", call.getDataString());
    }

    @Test
    public void emptyListOffersToRecommendARestaurantByEmailOrSaysThereIsNoEmailApp() throws Exception {
        // Nothing is synced here, so the list is empty and the recommend layout is shown.
        RestaurantListActivity activity = openList().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_recommend_restaurant).getVisibility());

        activity.findViewById(R.id.button_favorite_restaurant).performClick();
        Intent email = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("contact@mealplanner.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // With checkActivities on, Robolectric resolves intents against installed apps. None
        // handles ACTION_SEND, so the app shows a toast instead of starting one.
        shadowOf(mApplication).checkActivities(true);
        activity.findViewById(R.id.button_favorite_restaurant).performClick();
        assertEquals("There is no email app installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void drawerRowsOpenTheirScreensAndFollowTheChosenLanguage() throws Exception {
        ActivityController<RestaurantListActivity> controller = openList();
        RestaurantListActivity activity = controller.get();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout_restaurant_list);
        View left = activity.findViewById(R.id.left_drawer_restaurant_list);

        // The drawer slides while the screen is drawn.
        View screen = activity.getWindow().getDecorView();
        // A full-screen ARGB_8888 bitmap to draw into on each poll. It is sized from the decor
        // view, which setup has already laid out.
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        TestSupport.viewWithText(activity, "Menu").performClick();
        TestSupport.waitUntil(() -> {
            screen.draw(canvas);
            return drawer.isDrawerOpen(left);
        });
        // The home row closes the drawer, and the poll waits until the drawer is fully off screen,
        // not just closing.
        activity.findViewById(R.id.layout_settings_home).performClick();
        TestSupport.waitUntil(() -> {
            screen.draw(canvas);
            return !drawer.isDrawerVisible(left);
        });

        // Parallel arrays: the row at index i must start screens[i], so both arrays must change
        // together.
        int[] rows = {R.id.layout_settings_profile, R.id.layout_settings_address, R.id.layout_settings_favorite,
                R.id.layout_settings_languages, R.id.layout_settings_feedback, R.id.layout_settings_terms,
                R.id.layout_settings_about, R.id.layout_settings_privacy};
        Class<?>[] screens = {ProfileWebViewActivity.class, AddressWebViewActivity.class, FavoriteActivity.class,
                LanguagesActivity.class, FeedbackActivity.class, TermsWebViewActivity.class, AboutActivity.class,
                PrivacyWebViewActivity.class};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }

        // Saves German strings that define only the home label and selects German; pause and
        // resume then make the screen reload its texts. The profile label keeps its English text
        // because the German set lacks that key.
        ResourceMng resourceMng = ResourceMng.getInstance(mApplication);
        resourceMng.saveLanguage("de", "{\"LEFT_DRAWER_MENU_HOME\":\"Start\"}");
        resourceMng.saveSelectedLanguage("de", "Deutsch", 2, "de", "");
        controller.pause().resume();
        assertEquals("Start", text(activity, R.id.text_view_settings_home));
        assertEquals("Profile", text(activity, R.id.text_view_settings_profile));
    }

    @Test
    public void filterDialogShowsItsOptionsAndOkClosesIt() throws Exception {
        RestaurantListActivity activity = openList().get();

        TestSupport.viewWithText(activity, "Filter").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FilterDialog);
        // The filter spinner offers three options.
        assertEquals(3, ((Spinner) dialog.findViewById(R.id.spinner_filter_dialog)).getAdapter().getCount());

        // OK dismisses the dialog.
        dialog.findViewById(R.id.button_dialog_ok).performClick();
        assertFalse(dialog.isShowing());
    }
}

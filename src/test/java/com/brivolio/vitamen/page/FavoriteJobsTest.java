/*
 * Drives FavoriteActivity under Robolectric, with restaurants either stored by the app's sync
 * against TestSupport's server or written straight into ClientLocalDatabaseMng. A favourite is
 * chosen through ChooseFavoriteDialog and then shown with its address, grouped opening hours and a
 * green pin. It is removed only after RemoveFavoriteDialog confirms. Viewing it finishes the
 * screen and hands a result back to the list. The database singleton is shared by the activities
 * and the test, which is why reset clears it before each test.
 */
package com.brivolio.vitamen.page;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivolio.vitamen.ClientLocalDatabaseMng;
import com.brivolio.vitamen.R;
import com.brivolio.vitamen.TestSupport;
import com.brivolio.vitamen.dialogs.ChooseFavoriteDialog;
import com.brivolio.vitamen.dialogs.ChooseFavoriteItem;
import com.brivolio.vitamen.dialogs.RemoveFavoriteDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.brivolio.vitamen.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FavoriteJobsTest {
    /**
     * The Robolectric application, the same context the screens use to reach the app's singletons.
     */
    private final Application mApplication = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /**
     * Creates, starts and resumes the screen, then runs 100 ms of main-looper work so the views
     * are filled before assertions read them.
     */
    private static FavoriteActivity open(Intent intent) throws Exception {
        FavoriteActivity activity = Robolectric.buildActivity(FavoriteActivity.class, intent).setup().get();
        TestSupport.settle(100);
        return activity;
    }

    /**
     * Opens the chooser by tapping the empty-state layout and clicks every row whose restaurant id
     * matches. The loop does not stop at the first match, and it relies on the chooser being the
     * latest dialog shown.
     */
    private static void choose(FavoriteActivity activity, long id) {
        activity.findViewById(R.id.layout_empty).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ChooseFavoriteDialog);
        LinearLayout items = dialog.findViewById(R.id.layout_dialog_content);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (((ChooseFavoriteItem) items.getChildAt(i)).GetRestaurant().GetId() == id) {
                items.getChildAt(i).performClick();
            }
        }
    }

    /** Each row of an hours block: its days and its hours. */
    private static List<String> rows(FavoriteActivity activity, int layout) {
        // The first child of each row holds the days and the second the hours, joined with a
        // space. A row with no days therefore starts with a space.
        List<String> rows = new ArrayList<>();
        ViewGroup hours = activity.findViewById(layout);
        for (int i = 0; i < hours.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) hours.getChildAt(i);
            rows.add(((TextView) row.getChildAt(0)).getText() + " " + ((TextView) row.getChildAt(1)).getText());
        }
        return rows;
    }

    @Test
    public void favouriteIsChosenShownRemovedAndViewedOnTheList() throws Exception {
        TestSupport.syncRestaurants();
        RestaurantListActivity list = Robolectric.buildActivity(RestaurantListActivity.class).setup().get();
        TestSupport.settle(100);
        list.findViewById(R.id.layout_settings_favorite).performClick();
        // The intent is kept so that the favourite screen's result can later be delivered back to
        // this list.
        Intent favoriteIntent = shadowOf(list).getNextStartedActivity();
        FavoriteActivity activity = open(favoriteIntent);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_empty).getVisibility());

        choose(activity, 5);
        assertEquals(View.GONE, activity.findViewById(R.id.layout_empty).getVisibility());
        assertEquals("Oranienstr. 33, Berlin", text(activity, R.id.text_view_restaurant_address));
        // Hours are grouped into day ranges, separately for opening and delivery. The pickup block
        // stays hidden for this restaurant.
        assertEquals(List.of("Mon - Fri 11:00 - 22:00", "Sat - Sun 12:00 - 23:00"), rows(activity, R.id.layout_info_open_hours));
        assertEquals(List.of("Mon - Fri 11:30 - 21:30"), rows(activity, R.id.layout_info_open_hours_delivery));
        assertEquals(View.GONE, activity.findViewById(R.id.layout_info_pickup).getVisibility());
        assertEquals(R.drawable.pin_green_48, TestSupport.markers(activity, R.id.map_favorite).get(0).getIcon().getResourceId());

        // The arrow opens the details with their actions; removing asks first, then empties the screen.
        TestSupport.viewWithText(activity, "▲").performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_bottom_actions).getVisibility());
        TestSupport.viewWithText(activity, "Remove").performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof RemoveFavoriteDialog);
        confirm.findViewById(R.id.text_view_dialog_remove).performClick();
        // Confirming clears the stored favourite in the database itself, not just on screen.
        assertNull(ClientLocalDatabaseMng.getInstance(mApplication, false).getFavoriteRestaurant());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_empty).getVisibility());

        // Viewing it goes back to the list, which opens its ordering page.
        choose(activity, 1);
        // Viewing finishes this screen. Robolectric does not route the result by itself, so the
        // test hands the result code to the list. The list then loads the restaurant's widget URL
        // followed by "&" and its extra parameters.
        activity.findViewById(R.id.text_view_view_restaurant).performClick();
        assertTrue(activity.isFinishing());
        shadowOf(list).receiveResult(favoriteIntent, shadowOf(activity).getResultCode(), null);
        assertTrue(shadowOf((WebView) list.findViewById(R.id.web_view_content)).getLastLoadedUrl()
                .startsWith(ClientLocalDatabaseMng.getInstance(mApplication, false).getRestaurantById(1).GetWidgetUrl() + "&"));
    }

    @Test
    public void hoursJoinRunsOfDaysAndListLoneDaysAndANewFavouriteShowsItsServices() throws Exception {
        // Writes two restaurants straight into the database, with no server involved. Restaurant 8
        // has no services and no hours; restaurant 9 has opening, delivery and pickup hours.
        ClientLocalDatabaseMng database = ClientLocalDatabaseMng.getInstance(mApplication, false);
        // The expected rows below show that day_of_week is a bit mask with Monday as bit 0. 127
        // sets all seven bits (Mon - Sun); 5 = 1 + 4 gives Mon, Wed; 84 = 4 + 16 + 64 gives Wed,
        // Fri, Sun; 0 marks no day. Minutes count from midnight, so 600 to 630 is 10:00 - 10:30,
        // 60 to 65 is 01:00 - 01:05, and 1440 is 24:00.
        database.saveRestaurantsString("{\"restaurants\":[{\"id\":8,\"uid\":\"eight\",\"name\":\"Eight\",\"latitude\":\"52.5\",\"longitude\":\"13.4\","
                + "\"has_pickup\":false,\"has_delivery\":false,\"order_later\":false,\"opening_hours\":[]},{\"id\":9,\"uid\":\"nine\",\"name\":\"Nine\",\"latitude\":\"52.5\",\"longitude\":\"13.4\","
                + "\"has_pickup\":true,\"has_delivery\":true,\"order_later\":false,\"opening_hours\":["
                + "{\"day_of_week\":127,\"type\":\"opening\",\"begin_minute\":0,\"end_minute\":1440},"
                + "{\"day_of_week\":5,\"type\":\"delivery\",\"begin_minute\":600,\"end_minute\":630},"
                + "{\"day_of_week\":84,\"type\":\"pickup\",\"begin_minute\":60,\"end_minute\":65},"
                + "{\"day_of_week\":0,\"type\":\"opening\",\"begin_minute\":60,\"end_minute\":120}]}]}");
        // Decodes the stored string before the favourite is set by id.
        database.decodeRestaurants();
        database.setFavoriteRestaurant(8);
        FavoriteActivity activity = open(new Intent());
        assertEquals(View.GONE, activity.findViewById(R.id.image_view_delivery).getVisibility());

        // As after choosing a new favourite.
        database.setFavoriteRestaurant(9);
        // Called directly, so the screen redraws from the database as it does after a new
        // favourite is chosen, without reopening the activity.
        activity.initScreenState();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.image_view_delivery).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.image_view_pickup).getVisibility());
        // An entry with no day marked gives its hours alone.
        assertEquals(List.of("Mon - Sun 00:00 - 24:00", " 01:00 - 02:00"), rows(activity, R.id.layout_info_open_hours));
        assertEquals(List.of("Mon, Wed 10:00 - 10:30"), rows(activity, R.id.layout_info_open_hours_delivery));
        // Wed, Fri and Sun are not consecutive, so they are listed one by one with commas instead
        // of being joined into a range like Mon - Sun.
        assertEquals(List.of("Wed, Fri, Sun 01:00 - 01:05"), rows(activity, R.id.layout_info_open_hours_pickup));
    }

    @Test
    public void backIconReturnsToTheList() throws Exception {
        FavoriteActivity activity = open(new Intent());

        // Back starts the list with FLAG_ACTIVITY_CLEAR_TOP and finishes this screen, so a list
        // already in the task is brought forward instead of a second one being stacked.
        activity.findViewById(R.id.back_icon_layout).performClick();

        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(RestaurantListActivity.class.getName(), list.getComponent().getClassName());
        assertTrue((list.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
    }
}

/*
 * Robolectric tests for the app's rules: restaurant sorting, open-hour day bitmasks, distance
 * formatting, opening status, downloaded strings, status storage and the choice of location. Each
 * test starts after TestSupport.reset, and tests that need restaurants load them with
 * TestSupport.syncRestaurants. CLOSED and OPEN are status entries with only the general opening
 * channel, and the tests join them into status answers keyed by restaurant id.
 */
package com.brivolio.vitamen;

import android.app.Application;

import com.brivolio.vitamen.data.LocationDataHandler;
import com.brivolio.vitamen.restaurant.OpenHourDB;
import com.brivolio.vitamen.restaurant.OpenStatusDB;
import com.brivolio.vitamen.restaurant.RestaurantDB;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private static final String CLOSED = "{\"opening_status\":{\"opening\":{\"open\":false}}}";
    private static final String OPEN = "{\"opening_status\":{\"opening\":{\"open\":true}}}";
    private final Application mApplication = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /**
     * Collects the ids in list order, so the assertions check the exact order after each sort.
     */
    private static List<Long> ids(List<RestaurantDB> restaurants) {
        List<Long> ids = new ArrayList<>();
        restaurants.forEach(restaurant -> ids.add(restaurant.GetId()));
        return ids;
    }

    @Test
    public void restaurantsSortFavouriteFirstThenOpenPreorderClosedAndInReview() throws Exception {
        TestSupport.syncRestaurants();
        RestaurantStatusList.getInstance(mApplication).updateRestaurantStatusList(
                "{\"1\":" + OPEN + ",\"2\":" + OPEN + ",\"3\":" + CLOSED + ",\"4\":" + CLOSED + ",\"5\":" + CLOSED + "}");
        ClientLocalDatabaseMng database = ClientLocalDatabaseMng.getInstance(mApplication, false);

        database.sortRestaurants();
        // Sushi Kaito (2) is open but in review, so it comes last.
        assertEquals(List.of(1L, 4L, 3L, 5L, 2L), ids(database.getRestaurantList()));

        // Choosing 5 as favourite moves it to the front without calling sortRestaurants again, and
        // the others keep their relative order.
        database.setFavoriteRestaurant(database.getRestaurantById(5));
        assertEquals(List.of(5L, 1L, 4L, 3L, 2L), ids(database.getRestaurantList()));

        // Restaurants whose status is not known yet count as not open.
        RestaurantStatusList.getInstance(mApplication).updateRestaurantStatusList("{\"3\":" + OPEN + "}");
        // Now only 3 is known to be open, so it follows the favourite 5. Restaurant 1 drops among
        // the restaurants that are not open and lands behind 4.
        database.sortRestaurants();
        assertEquals(List.of(5L, 3L, 4L, 1L, 2L), ids(database.getRestaurantList()));
    }

    /**
     * 615 minutes is 10:15 and 1440 is the end of the day. day_of_week is read as a bitmask that
     * starts at Monday.
     */
    private static OpenHourDB hours(int days, String type) {
        return new Gson().fromJson("{\"day_of_week\":" + days + ",\"type\":\"" + type + "\",\"begin_minute\":615,\"end_minute\":1440}", OpenHourDB.class);
    }

    @Test
    public void openHoursReadTheDayBitmaskFromMondayAndTheirKind() {
        // 5 is binary 101, which means Monday and Wednesday. 64 is bit 6, which means Sunday only.
        OpenHours monWed = OpenHours.CreateOpenHoursFromOHDB(hours(5, "pickup"));
        assertEquals(List.of(true, false, true, false, false, false, false), monWed.GetDaysOpen());
        assertEquals(OpenHours.OpenHoursType.PICKUP, monWed.GetType());
        assertEquals(List.of(false, false, false, false, false, false, true), OpenHours.CreateOpenHoursFromOHDB(hours(64, "delivery")).GetDaysOpen());
        assertEquals(OpenHours.OpenHoursType.DELIVERY, OpenHours.CreateOpenHoursFromOHDB(hours(64, "delivery")).GetType());
        // A type other than pickup or delivery reads as RESTAURANT.
        assertEquals(OpenHours.OpenHoursType.RESTAURANT, OpenHours.CreateOpenHoursFromOHDB(hours(1, "other")).GetType());

        // 615 / 60 = 10 and 615 % 60 = 15, while 1440 gives 24 and 0.
        assertEquals("10:15 - 24:00", Utils.GetOpenHoursReadable(monWed));
    }

    @Test
    public void distancesFollowTheRestaurantsLocale() {
        // The German locale formats with a decimal comma, and 1.24 rounds to 1.2.
        assertEquals("1,2 km", Utils.GetDistanceLocalized("de_DE", 1.24f));
        assertEquals("1.2 km", Utils.GetDistanceLocalized("en_IE", 1.24f));
        // 1.609344 km divided by KM_PER_MILE gives 1.0 mi.
        assertEquals("1.0 mi", Utils.GetDistanceLocalized("en_GB", 1.609344f));
        // A hyphenated tag also works, since only underscores are replaced. 5 / 1.609344 is about
        // 3.107, which rounds to 3.1.
        assertEquals("3.1 mi", Utils.GetDistanceLocalized("en-US", 5f));
    }

    private static OpenStatusDB status(String opening) {
        return new Gson().fromJson("{\"opening_status\":" + opening + "}", OpenStatusDB.class);
    }

    @Test
    public void aRestaurantIsOpenWhenAnAskedChannelIsAndOpensAtTheSoonestClosedChannel() {
        // With delivery closed and pickup open, the first flag alone gives closed, and setting the
        // second flag as well gives open.
        OpenStatusDB pickupOnly = status("{\"opening\":{\"open\":true},\"delivery\":{\"open\":false,\"open_in\":30},\"pickup\":{\"open\":true}}");
        assertFalse(pickupOnly.IsOpen(true, false));
        assertTrue(pickupOnly.IsOpen(true, true));
        // Without a delivery entry the general one counts.
        assertTrue(status("{\"opening\":{\"open\":true}}").IsOpen(true, false));

        // Any open channel makes GetOpenIn 0 even when the general entry is closed. Otherwise the
        // smallest open_in among the closed entries wins, so 60, 30 and 20 give 20.
        assertEquals(0, status("{\"opening\":{\"open\":false,\"open_in\":5},\"delivery\":{\"open\":true}}").GetOpenIn());
        assertEquals(20, status("{\"opening\":{\"open\":false,\"open_in\":60},\"delivery\":{\"open\":false,\"open_in\":30},\"pickup\":{\"open\":false,\"open_in\":20}}").GetOpenIn());
        assertEquals(10, status("{\"opening\":{\"open\":false,\"open_in\":10},\"delivery\":{\"open\":false,\"open_in\":30}}").GetOpenIn());
        assertEquals(45, status("{\"opening\":{\"open\":false,\"open_in\":45}}").GetOpenIn());
        assertEquals(10, status("{\"opening\":{\"open\":false,\"open_in\":30},\"pickup\":{\"open\":false,\"open_in\":10}}").GetOpenIn());
        assertEquals(0, status("{\"opening\":{\"open\":false,\"open_in\":5},\"delivery\":{\"open\":false,\"open_in\":30},\"pickup\":{\"open\":true}}").GetOpenIn());
    }

    @Test
    public void downloadedStringsWinOverTheDefaultsOfTheSelectedLanguageOnly() {
        // This is the code reported before any language has been selected.
        ResourceMng resourceMng = ResourceMng.getInstance(mApplication);
        assertEquals("NO_L", resourceMng.getSelectedLanguageCode());

        resourceMng.saveLanguage("de", "{\"LEFT_DRAWER_MENU_HOME\":\"Start\"}");
        // Saving a pack alone changes nothing, and the bundled default still shows until de is
        // selected.
        assertEquals("Home", resourceMng.getString(R.string.left_drawer_menu_home, "left_drawer_menu_home"));

        resourceMng.saveSelectedLanguage("de", "Deutsch", 2, "de", "");
        assertEquals("Start", resourceMng.getString(R.string.left_drawer_menu_home, "left_drawer_menu_home"));
        // A key that is missing from the pack falls back to the bundled default.
        assertEquals("About", resourceMng.getString(R.string.left_drawer_menu_about, "left_drawer_menu_about"));

        resourceMng.saveLanguage("de", "{\"LEFT_DRAWER_MENU_HOME\":\"Anfang\"}");
        // Saving again under the selected code replaces the pack, and the new string shows at
        // once.
        assertEquals("Anfang", resourceMng.getString(R.string.left_drawer_menu_home, "left_drawer_menu_home"));
    }

    @Test
    public void statusesComeFromTheRestaurantsAndAreReplacedWholeByAStatusAnswer() throws Exception {
        TestSupport.syncRestaurants();
        RestaurantStatusList statuses = RestaurantStatusList.getInstance(mApplication);
        // Trattoria Roma and Sushi Kaito are open round the clock, Burger Haus never.
        assertTrue(statuses.getRestaurantStatus(1).IsOpen(true, true));
        assertFalse(statuses.getRestaurantStatus(3).IsOpen(false, true));

        // The answer replaces all statuses. Restaurant 1 is dropped, and 7, whose opening_status
        // is an array instead of an object, gets no entry.
        statuses.updateRestaurantStatusList("{\"3\":" + OPEN + ",\"7\":{\"opening_status\":[]}}");

        assertTrue(statuses.getRestaurantStatus(3).IsOpen(false, true));
        assertNull(statuses.getRestaurantStatus(1));
        assertNull(statuses.getRestaurantStatus(7));
        // A new RestaurantStatusList reads the same statuses, so the update was stored and not
        // only held in memory.
        assertTrue(new RestaurantStatusList(mApplication).getRestaurantStatus(3).IsOpen(false, true));

        // An answer that is not a JSON object fails and leaves the stored statuses readable.
        assertThrows(IllegalStateException.class, () -> statuses.updateRestaurantStatusList("[]"));
        // Reading through a new instance shows that the stored statuses survived the failed
        // update.
        assertTrue(new RestaurantStatusList(mApplication).getRestaurantStatus(3).IsOpen(false, true));
    }

    @Test
    public void aSelectedLocationWinsOverTheCurrentOneUntilItIsRemoved() {
        LocationDataHandler locations = LocationDataHandler.Companion.instance(mApplication);
        // Before any location is saved, the latitude reads -1.
        assertEquals(-1.0, locations.getLocation().latitude, 0);

        locations.saveCurrent(new LatLng(52.52, 13.405));
        locations.saveSelected(new LatLng(53.55, 9.99));
        // Read through another instance() call, so the selection is visible beyond the object that
        // saved it.
        assertEquals(53.55, LocationDataHandler.Companion.instance(mApplication).getLocation().latitude, 1e-4);

        locations.removeSelected();
        // Removing the selection falls back to the current location saved earlier.
        assertEquals(52.52, locations.getLocation().latitude, 1e-4);
        assertEquals(13.405, locations.getLocation().longitude, 1e-4);
    }
}

/*
 * Robolectric tests of CheckRestaurantsStatusService, which the restaurant list starts. Instead of
 * waiting for the service's timer, each test builds the service's timer task by reflection and
 * runs it at once. One run asks the server for the statuses of all stored restaurants, stores
 * them, re-sorts the list and broadcasts UPDATED; with a 460 answer it must do neither the
 * broadcast nor show any dialog. Destroying the service must cancel the timer it keeps in mTimer.
 */
package com.brivolio.vitamen.services;

import android.app.Application;
import android.content.Intent;

import com.brivolio.vitamen.ClientLocalDatabaseMng;
import com.brivolio.vitamen.RestaurantStatusList;
import com.brivolio.vitamen.TestSupport;
import com.brivolio.vitamen.page.RestaurantListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CheckRestaurantsStatusServiceTest {
    /**
     * Action of the broadcast sent once new statuses are stored; updateSent looks for it.
     */
    private static final String UPDATED = "com.brivolio.vitamen.UPDATE_RESTAURANT_ONLINE_STATUS";
    private final Application mApplication = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /** The service's own timer task, which its timer runs each minute after the first five. */
    private TimerTask statusTask() throws Exception {
        // A created service is needed as the enclosing instance that the task's constructor takes.
        CheckRestaurantsStatusService service = Robolectric.buildService(CheckRestaurantsStatusService.class).create().get();
        // Loads the nested class named "$1" and its constructor taking the enclosing service;
        // setAccessible lets newInstance call it whatever its access.
        Constructor<?> task = Class.forName(CheckRestaurantsStatusService.class.getName() + "$1").getDeclaredConstructor(CheckRestaurantsStatusService.class);
        task.setAccessible(true);
        return (TimerTask) task.newInstance(service);
    }

    private boolean updateSent() {
        // Robolectric keeps every intent broadcast through the application, so this turns true
        // once any of them carries UPDATED.
        List<Intent> broadcasts = shadowOf(mApplication).getBroadcastIntents();
        return broadcasts.stream().anyMatch(intent -> UPDATED.equals(intent.getAction()));
    }

    @Test
    public void theListStartsTheRefreshWhichStoresTheNewStatusesAndSortsAgain() throws Exception {
        TestSupport.syncRestaurants();
        Robolectric.buildActivity(RestaurantListActivity.class).setup();
        assertEquals(CheckRestaurantsStatusService.class.getName(), shadowOf(mApplication).getNextStartedService().getComponent().getClassName());
        // Burger Haus (3) was open when the list was stored, so it came first.
        String closed = "{\"opening_status\":{\"opening\":{\"open\":false}}}";
        // Statuses are overwritten so that 3 is open and 1, 2, 4 and 5 are closed; re-sorting then
        // puts 3 first. After the task stores the server's statuses, 3 is closed and 1 must lead
        // the list.
        RestaurantStatusList.getInstance(mApplication).updateRestaurantStatusList("{\"3\":{\"opening_status\":{\"opening\":{\"open\":true}}},"
                + "\"1\":" + closed + ",\"2\":" + closed + ",\"4\":" + closed + ",\"5\":" + closed + "}");
        ClientLocalDatabaseMng database = ClientLocalDatabaseMng.getInstance(mApplication, false);
        database.sortRestaurants();
        assertEquals(3, database.getRestaurantList().get(0).GetId());
        // Earlier requests are discarded, so the request taken after the task runs is the task's
        // own.
        TestSupport.drainRequests();

        statusTask().run();
        TestSupport.waitUntil(this::updateSent);

        RecordedRequest request = TestSupport.takeRequest();
        String[] ids = request.getRequestUrl().queryParameter("ids").split(",");
        // The ids are sorted before comparing, as their order in the query is not part of the
        // check.
        Arrays.sort(ids);
        assertEquals("[1, 2, 3, 4, 5]", Arrays.toString(ids));
        assertFalse(RestaurantStatusList.getInstance(mApplication).getRestaurantStatus(3).IsOpen(false, true));
        assertEquals(1, ClientLocalDatabaseMng.getInstance(mApplication, false).getRestaurantList().get(0).GetId());
    }

    @Test
    public void aStoppedServiceStopsItsTimer() throws Exception {
        ServiceController<CheckRestaurantsStatusService> controller = Robolectric.buildService(CheckRestaurantsStatusService.class).create().startCommand(0, 1);
        // The private timer is read by reflection before destroy, so the same Timer object can be
        // tested afterwards.
        Field field = CheckRestaurantsStatusService.class.getDeclaredField("mTimer");
        field.setAccessible(true);
        Timer timer = (Timer) field.get(controller.get());

        controller.destroy();

        // A cancelled timer takes no more tasks.
        assertThrows(IllegalStateException.class, () -> timer.schedule(statusTask(), 60 * 1000));
    }

    @Test
    public void anUpdateRequiredAnswerShowsNoDialogFromTheService() throws Exception {
        TestSupport.syncRestaurants();
        // Queued after the restaurants are synced, so the 460 answers the task's status request.
        TestSupport.queue(460, "");

        statusTask().run();
        // A fixed wait instead of waitUntil, since the test expects nothing to happen and there is
        // no condition to wait for.
        TestSupport.settle(300);

        assertFalse(updateSent());
        assertNull(ShadowDialog.getLatestDialog());
    }
}

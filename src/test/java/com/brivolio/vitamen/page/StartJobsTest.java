/*
 * Robolectric tests of the start flow that ScanActivity begins: locating the device, passing
 * through AddressMapActivity and reaching RestaurantListActivity with the located position in the
 * restaurant request. Two tests queue a failing status through TestSupport before building
 * ScanActivity and expect the matching dialog instead: 500 leads to the address dialog, where a
 * typed address is geocoded, and 460 leads to the update dialog, whose OK opens the app's store
 * page. Dialogs appear asynchronously, so those tests wait on ShadowDialog's latest dialog before
 * using it.
 */
package com.brivolio.vitamen.page;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.brivolio.vitamen.ClientLocalDatabaseMng;
import com.brivolio.vitamen.R;
import com.brivolio.vitamen.RestaurantStatusList;
import com.brivolio.vitamen.TestSupport;
import com.brivolio.vitamen.data.LocationDataHandler;
import com.brivolio.vitamen.dialogs.AddressDialog;
import com.brivolio.vitamen.dialogs.UpdateDialog;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.mockwebserver.RecordedRequest;

import static com.brivolio.vitamen.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    private final Application mApplication = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void startLocatesTheDeviceThenListsTheRestaurantsNearIt() throws Exception {
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();

        // ScanActivity is expected to hand over to the map screen and finish itself; the intent is
        // kept to build that screen next.
        Intent map = TestSupport.nextStartedActivity();
        assertEquals(AddressMapActivity.class.getName(), map.getComponent().getClassName());
        assertTrue(scan.isFinishing());
        LocationDataHandler location = LocationDataHandler.Companion.instance(mApplication);
        // The located position must be 52.52, 13.405 with country DE, each coordinate within 1e-4
        // degrees.
        assertEquals(52.52, location.getLocation().latitude, 1e-4);
        assertEquals(13.405, location.getLocation().longitude, 1e-4);
        assertEquals("DE", location.getCountry());

        // Building the map activity from the captured intent continues the flow as a real launch
        // would.
        Robolectric.buildActivity(AddressMapActivity.class, map).setup();

        Intent list = TestSupport.nextStartedActivity();
        assertEquals(RestaurantListActivity.class.getName(), list.getComponent().getClassName());
        // Requests are taken in order until the first whose path starts with /api/restaurant/,
        // skipping whatever other calls the flow made before it.
        RecordedRequest request = TestSupport.takeRequest();
        while (!request.getPath().startsWith("/api/restaurant/")) {
            request = TestSupport.takeRequest();
        }
        assertEquals(52.52, Double.parseDouble(request.getRequestUrl().queryParameter("lat")), 1e-4);
        // Only the Berlin restaurants are near; each is stored with its status.
        ClientLocalDatabaseMng database = ClientLocalDatabaseMng.getInstance(mApplication, false);
        assertEquals(5, database.getRestaurantList().size());
        // The first stored restaurant must also have an entry in RestaurantStatusList.
        assertNotNull(RestaurantStatusList.getInstance(mApplication).getRestaurantStatus(database.getRestaurantList().get(0).GetId()));
    }

    @Test
    public void addressDialogFindsATypedAddressWhenTheDeviceCannotBeLocated() throws Exception {
        // A 500 answer queued first makes locating fail, which is the case this test needs for the
        // address dialog.
        TestSupport.queue(500, "");
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AddressDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();

        // An empty address does nothing.
        dialog.findViewById(R.id.button_dialog_ok).performClick();
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.edit_text_address_dialog_address)).setText("Alexanderplatz, Berlin");
        dialog.findViewById(R.id.button_dialog_ok).performClick();

        assertEquals(AddressMapActivity.class.getName(), TestSupport.nextStartedActivity().getComponent().getClassName());
        assertTrue(scan.isFinishing());
        LatLng saved = LocationDataHandler.Companion.instance(mApplication).getLocation();
        // "Alexanderplatz, Berlin" must be saved as 52.5219, 13.4132, within 1e-4 degrees.
        assertEquals(52.5219, saved.latitude, 1e-4);
        assertEquals(13.4132, saved.longitude, 1e-4);
    }

    @Test
    public void anUpdateRequiredAnswerShowsUpdateDialogWhoseOkOpensTheStore() throws Exception {
        // A 460 answer is the one the app treats as update required.
        TestSupport.queue(460, "");
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Update required", text(dialog, R.id.text_view_dialog_title));

        dialog.findViewById(R.id.button_dialog_ok).performClick();

        // The store intent is started from ScanActivity, so it is read from that activity's
        // shadow; it views the store listing for the app's package.
        Intent store = shadowOf(scan).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.brivolio.vitamen", store.getDataString());
    }
}

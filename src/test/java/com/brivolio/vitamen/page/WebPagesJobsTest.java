/*
 * Robolectric tests of the screens built on BaseWebViewActivity: each shows a toolbar title, loads
 * a page into the WebView and closes from the toolbar's back icon. The address screen also takes
 * JSON messages from its page through the object registered as "restaurantNativeInterface"; the
 * tests call that object directly as the page's script would. A "locationSet" message saves the
 * position, shows a loading text, ignores back and then opens the restaurant list; an
 * "allLocationsRemoved" message falls back to the current position, and when the sync that follows
 * fails a dialog offers Cancel or Retry.
 */
package com.brivolio.vitamen.page;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.brivolio.vitamen.R;
import com.brivolio.vitamen.ResourceMng;
import com.brivolio.vitamen.TestSupport;
import com.brivolio.vitamen.data.LocationDataHandler;
import com.brivolio.vitamen.dialogs.MyDialog;
import com.brivolio.vitamen.page.address.AddressWebViewActivity;
import com.brivolio.vitamen.page.base.BaseWebViewActivity;
import com.brivolio.vitamen.page.base.WebViewInterface;
import com.brivolio.vitamen.page.privacy.PrivacyWebViewActivity;
import com.brivolio.vitamen.page.profile.ProfileWebViewActivity;
import com.brivolio.vitamen.page.terms.TermsWebViewActivity;
import com.brivolio.vitamen.utils.ServiceConstants;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.brivolio.vitamen.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebPagesJobsTest {
    private final Application mApplication = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /**
     * Shared by the three pages: checks the toolbar title, the URL the WebView last loaded as
     * recorded by Robolectric, and that the back icon finishes the activity.
     */
    private static void assertPage(Class<? extends BaseWebViewActivity> page, String title, String url) {
        BaseWebViewActivity activity = Robolectric.buildActivity(page).setup().get();
        assertEquals(title, text(activity, R.id.toolbarTitleTextView));
        assertEquals(url, shadowOf((WebView) activity.findViewById(R.id.baseWebView)).getLastLoadedUrl());

        activity.findViewById(R.id.toolbarBackIconView).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void profileTermsAndPrivacyShowTheirTitleAndPageInTheChosenLanguageAndBackCloses() {
        // The language is saved before any page is built; the terms and privacy URLs must then
        // carry language=de, while the profile page loads its constant URL and all three titles
        // stay in English.
        ResourceMng.getInstance(mApplication).saveSelectedLanguage("de", "Deutsch", 2, "de", "");

        assertPage(ProfileWebViewActivity.class, "My contact info", ServiceConstants.Profile.URL);
        assertPage(TermsWebViewActivity.class, "Terms", "https://app.orders.example/api/legal/?language=de&type=eula_restaurants&add_header=1");
        assertPage(PrivacyWebViewActivity.class, "Privacy", "https://app.orders.example/api/legal/?language=de&type=privacy&add_header=1");
    }

    /**
     * Fetches the object the activity registered with addJavascriptInterface under that name, so a
     * test can send page messages without running any script.
     */
    private static WebViewInterface bridge(AddressWebViewActivity activity) {
        return (WebViewInterface) shadowOf((WebView) activity.findViewById(R.id.baseWebView)).getJavascriptInterface("restaurantNativeInterface");
    }

    @Test
    public void aChosenAddressIsSavedAndSyncedWhileBackIsBlockedThenTheListOpens() throws Exception {
        AddressWebViewActivity activity = Robolectric.buildActivity(AddressWebViewActivity.class).setup().get();
        assertEquals("Address", text(activity, R.id.toolbarTitleTextView));
        assertEquals(ServiceConstants.Address.URL, shadowOf((WebView) activity.findViewById(R.id.baseWebView)).getLastLoadedUrl());

        // A payload that is not JSON is dropped.
        bridge(activity).onNativeCalled("{\"action\":");
        // After the malformed payload above, a well-formed locationSet message with a position is
        // sent.
        bridge(activity).onNativeCalled("{\"action\":\"locationSet\",\"location\":{\"latitude\":52.4986,\"longitude\":13.4033}}");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.baseWebViewLoadingText).getVisibility());
        assertEquals("Finding restaurants…", text(activity, R.id.baseWebViewLoadingText));
        // While the loading text is shown, back must not finish the activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        Intent list = TestSupport.nextStartedActivity();
        assertEquals(RestaurantListActivity.class.getName(), list.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP must be set on the list intent, and the address screen finishes
        // once the list is started.
        assertTrue((list.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
        LatLng location = LocationDataHandler.Companion.instance(mApplication).getLocation();
        assertEquals(52.4986, location.latitude, 1e-4);
        assertEquals(13.4033, location.longitude, 1e-4);
    }

    @Test
    public void aFailedSyncOffersRetryOrCancelAndRemovingAllAddressesClearsTheSelection() throws Exception {
        LocationDataHandler locations = LocationDataHandler.Companion.instance(mApplication);
        // Current position Berlin and selected position Hamburg, so a getLocation result of 52.52
        // after removal shows that the selection was cleared rather than kept.
        locations.saveCurrent(new LatLng(52.52, 13.405));
        locations.saveSelected(new LatLng(53.5511, 9.9937));
        AddressWebViewActivity activity = Robolectric.buildActivity(AddressWebViewActivity.class).setup().get();

        // The 500 answer is queued before the message, so the sync it triggers fails and the
        // connection dialog appears.
        TestSupport.queue(500, "");
        bridge(activity).onNativeCalled("{\"action\":\"allLocationsRemoved\"}");
        assertEquals(52.52, locations.getLocation().latitude, 1e-4);
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MyDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Connection problem", text(dialog, R.id.text_view_dialog_title));

        // OK, labelled Cancel, gives the page back.
        assertEquals("Cancel", text(dialog, R.id.button_dialog_ok));
        dialog.findViewById(R.id.button_dialog_ok).performClick();
        // After Cancel the WebView must be visible again, so the page can be used.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.baseWebView).getVisibility());

        // A second failure must raise a new dialog, so the wait is for any dialog other than the
        // first one.
        TestSupport.queue(500, "");
        bridge(activity).onNativeCalled("{\"action\":\"allLocationsRemoved\"}");
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != dialog);
        Dialog retryDialog = ShadowDialog.getLatestDialog();
        // On this dialog Retry is the cancel button; pressing it must lead to the restaurant list
        // being started.
        assertEquals("Retry", text(retryDialog, R.id.button_dialog_cancel));
        retryDialog.findViewById(R.id.button_dialog_cancel).performClick();
        assertEquals(RestaurantListActivity.class.getName(), TestSupport.nextStartedActivity().getComponent().getClassName());
    }
}

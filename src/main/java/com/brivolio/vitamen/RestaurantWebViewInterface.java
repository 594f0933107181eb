package com.brivolio.vitamen;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.brivolio.vitamen.page.RestaurantListActivity;
import com.brivolio.vitamen.restaurant.RestaurantDB;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Bridge that the restaurant's ordering page calls as restaurantNativeInterface, with a JSON payload
 * whose "action" is pageLoaded, close or call.
 */
public class RestaurantWebViewInterface {
    /**
     * The activity's onRequestPermissionsResult receives the CALL_PHONE answer under this code.
     */
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 123;

    private static final String ACTION_PAGE_LOADED = "pageLoaded";
    private static final String ACTION_CLOSE = "close";
    private static final String ACTION_CALL = "call";

    private RestaurantListActivity mActivity;

    public RestaurantWebViewInterface(RestaurantListActivity activity) {
        mActivity = activity;
    }

    /**
     * Runs on a WebView background thread; the activity's own methods move to the UI thread.
     */
    @JavascriptInterface
    public void onNativeCalled(String json) {
        // Read once, since destroy can clear the field from another thread between the check and
        // the use.
        RestaurantListActivity activity = mActivity;
        if (activity == null) {
            return;
        }

        // The payload must be a JSON object with a string "action"; other input throws here.
        JsonObject payload = JsonParser.parseString(json).getAsJsonObject();
        String action = payload.get("action").getAsString();

        // Actions other than the three are ignored.
        if (ACTION_PAGE_LOADED.equals(action)) {
            activity.showWebView();
        } else if (ACTION_CLOSE.equals(action)) {
            activity.hideWebView();
        } else if (ACTION_CALL.equals(action)) {
            activity.runOnUiThread(this::call);
        }
    }

    /**
     * Calls straight away when CALL_PHONE is granted; otherwise asks for it, and the activity's
     * onRequestPermissionsResult calls callNow.
     */
    private void call() {
        if (mActivity == null) {
            return;
        }
        if (mActivity.checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            callNow();
        } else {
            mActivity.requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE_ASK_PERMISSIONS);
        }
    }

    /**
     * Dials the selected restaurant's phone at once; CALL_PHONE must already be granted.
     */
    public void callNow() {
        RestaurantDB restaurant = ClientLocalDatabaseMng.getInstance(mActivity, false).getSelectedRestaurant();

        mActivity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + restaurant.GetPhone())));
    }

    /**
     * After this every call from the page returns without touching the activity.
     */
    public void destroy() {
        mActivity = null;
    }
}

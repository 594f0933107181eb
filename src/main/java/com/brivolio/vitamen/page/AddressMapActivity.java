/*
 * Starts the restaurant sync when the screen is created and meanwhile shows a map centred on the
 * saved location with a marker. The result arrives only by broadcast. Success opens the restaurant
 * list and closes this screen. An error shows a dialog whose retry runs sync again. Both receivers
 * are registered before sync starts and unregistered in onDestroy, so they live exactly as long as
 * the screen.
 */
package com.brivolio.vitamen.page;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.TextView;

import com.brivolio.vitamen.MyDelegate;
import com.brivolio.vitamen.R;
import com.brivolio.vitamen.data.LocationDataHandler;
import com.brivolio.vitamen.data.RestaurantsApiHandler;
import com.brivolio.vitamen.dialogs.MyDialog;
import com.brivolio.vitamen.utils.Constants;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Shows the saved location while the restaurants around it load, then opens the restaurant list.
 * A failed load offers a retry.
 */
public class AddressMapActivity extends BaseActivity implements OnMapReadyCallback {

    /**
     * Reacts to any success broadcast, not only the one from this screen's sync. Calling finish
     * after starting the list keeps this screen out of the back stack.
     */
    private final BroadcastReceiver mRestaurantsLoadedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            startActivity(new Intent(AddressMapActivity.this, RestaurantListActivity.class));
            // Has to follow startActivity so that it applies to that transition.
            overridePendingTransition(R.anim.screen_next_to_left, R.anim.screen_current_to_left);
            finish();
        }
    };

    /**
     * Each error broadcast opens a new dialog.
     */
    private final BroadcastReceiver mConnectionErrorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showDialogConnection();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_address_map);

        TextView findingText = findViewById(R.id.text_view_finding_restaurants);
        findingText.setText(mResMng.getString(R.string.screen_restaurant_list_finding_restaurants, "screen_restaurant_list_finding_restaurants"));

        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map_address);
        mapFragment.getMapAsync(this);

        // Registered before sync is called, so the result broadcast of this screen's load finds
        // them.
        registerReceiver(mRestaurantsLoadedReceiver, new IntentFilter(Constants.GET_RESTAURANTS_SUCCESS));
        registerReceiver(mConnectionErrorReceiver, new IntentFilter(Constants.GET_RESTAURANTS_ERROR));

        // Passes this activity rather than the application context, so handleCommonError can show
        // the update dialog over this screen.
        RestaurantsApiHandler.getInstance().sync(this);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // This is the same location that sync loads restaurants for. getMapAsync calls back on the
        // main thread once the map is ready.
        LatLng latLng = LocationDataHandler.Companion.instance(this).getLocation();

        map.getUiSettings().setZoomControlsEnabled(false);
        map.getUiSettings().setMapToolbarEnabled(false);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13));
        // showInfoWindow opens the marker's label at once, so the "you are here" text shows
        // without a tap.
        map.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_red_48)).position(latLng)
                .title(mResMng.getString(R.string.screen_restaurant_list_you_are_here, "screen_restaurant_list_you_are_here"))).showInfoWindow();
    }

    /**
     * As on the address page: the cancel button retries, the OK button, labelled cancel, leaves the
     * screen.
     */
    private void showDialogConnection() {
        MyDialog dialog = new MyDialog(this, true);
        dialog.SetTitleText(mResMng.getString(R.string.dialog_connection_title, "dialog_connection_title"));
        dialog.SetContentText(mResMng.getString(R.string.dialog_connection_no_internet, "dialog_connection_no_internet"));
        dialog.SetButtonOkText(mResMng.getString(R.string.dialog_cancel, "dialog_cancel"));
        dialog.SetButtonCancelText(mResMng.getString(R.string.dialog_retry, "dialog_retry"));
        dialog.SetCancelDelegate(new MyDelegate() {
            @Override
            public void execute(Object... results) {
                // A retry reuses the registered receivers, so its success or failure is handled
                // exactly like the first attempt.
                RestaurantsApiHandler.getInstance().sync(AddressMapActivity.this);
            }
        });
        dialog.SetOkDelegate(new MyDelegate() {
            @Override
            public void execute(Object... results) {
                finish();
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // Must match the registrations in onCreate, because unregistering a receiver that was
        // never registered throws.
        unregisterReceiver(mRestaurantsLoadedReceiver);
        unregisterReceiver(mConnectionErrorReceiver);
        super.onDestroy();
    }
}

/*
 * Launch screen that spins a progress circle while the server locates the device. A found location
 * is saved as the current location, together with its country code, before the map screen opens.
 * This screen then finishes, so back does not return to it. Any failure stops the spinner and asks
 * for an address instead.
 */
package com.brivolio.vitamen.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivolio.vitamen.R;
import com.brivolio.vitamen.data.ApiHandler;
import com.brivolio.vitamen.data.LocationApiHandler;
import com.brivolio.vitamen.data.LocationDataHandler;
import com.brivolio.vitamen.dialogs.AddressDialog;
import com.google.android.gms.maps.model.LatLng;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * The launcher: locates the device through the server and opens the map; when the device cannot
 * be located, asks for an address instead.
 */
public class ScanActivity extends BaseActivity {
    private Disposable mDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_scan);

        TextView scanText = findViewById(R.id.text_view_scan);
        scanText.setText(mResMng.getString(R.string.screen_scan_locating, "screen_scan_locating"));

        ImageView progressCircle = findViewById(R.id.progress_circle);
        Animation rotate = AnimationUtils.loadAnimation(this, R.anim.progress_indeterminate_anim);
        // The spin repeats until it is cleared in the error path or the screen closes.
        rotate.setRepeatCount(Animation.INFINITE);
        progressCircle.startAnimation(rotate);

        LocationDataHandler locationDataHandler = LocationDataHandler.Companion.instance(this);

        mDisposable = new LocationApiHandler().getDeviceLocation()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(location -> {
                    // Saved before AddressMapActivity starts, because that screen reads the
                    // location for its sync and its map.
                    locationDataHandler.saveCurrent(new LatLng(location.getLatitude(), location.getLongitude()));
                    locationDataHandler.saveCountry(location.getCountryCode());

                    startActivity(new Intent(this, AddressMapActivity.class));
                    finish();
                }, error -> {
                    progressCircle.clearAnimation();
                    new AddressDialog(this).show();
                    // Shown after the address dialog so that an update request stays on top.
                    ApiHandler.Companion.getApiHandlerInstance().handleCommonError(this, error, "ScanActivity", "onCreate");
                });
    }

    @Override
    protected void onDestroy() {
        // Disposing stops a late answer from opening the map screen after this screen is gone.
        mDisposable.dispose();
        super.onDestroy();
    }
}

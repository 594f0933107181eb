// Stand-in for Google Maps (Play services), which no machine here has: a plain map view that
// draws its markers and info windows, with the "GoogleWatermark" view that the app moves.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MapFragment extends Fragment {
    private GoogleMap mMap;
    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout root = new RelativeLayout(inflater.getContext());
        mMap = new GoogleMap(inflater.getContext());
        root.addView(mMap.getView(), new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView watermark = new TextView(inflater.getContext());
        watermark.setText("Google");
        watermark.setTag("GoogleWatermark");
        root.addView(watermark);
        mView = root;
        return root;
    }

    /** Calls back on the main thread once the view exists, as the real one does. */
    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Before the view exists the callback is dropped; Google Maps calls it later instead.
            if (mView != null) {
                callback.onMapReady(mMap);
            }
        });
    }
}

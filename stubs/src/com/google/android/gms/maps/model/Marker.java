// Stand-in for Google Maps (Play services), which no machine here has: a pin that the map draws.
package com.google.android.gms.maps.model;

public final class Marker {
    public interface Host {
        void showInfoWindow(Marker marker);
    }

    private final MarkerOptions mOptions;
    private final Host mHost;

    /**
     * Public here; real markers come only from GoogleMap.addMarker.
     */
    public Marker(MarkerOptions options, Host host) {
        mOptions = options;
        mHost = host;
    }

    public LatLng getPosition() {
        return mOptions.position;
    }

    public String getTitle() {
        return mOptions.title;
    }

    public BitmapDescriptor getIcon() {
        return mOptions.icon;
    }

    public boolean isVisible() {
        return mOptions.visible;
    }

    /** Like the real map, one info window shows at a time: the last one asked for. */
    public void showInfoWindow() {
        mHost.showInfoWindow(this);
    }
}

/*
 * Supplies Google Maps with an info window that shows only a marker's title in a bold asset font.
 * It inflates one popup view and reuses it for every marker.
 */
package com.brivolio.vitamen;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public class MarkerTitleAdapter implements GoogleMap.InfoWindowAdapter {
    private View popup = null;
    private LayoutInflater inflater = null;

    public MarkerTitleAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null makes Google Maps keep its default window frame and call getInfoContents
        // for the inner content.
        return(null);
    }

    @Override
    public View getInfoContents(Marker marker) {

        // The view is inflated once; later calls only reset the title text and the typeface on the
        // same view.
        if (popup == null) {
            popup = inflater.inflate(R.layout.marker_title, null);
        }

        TextView tv = popup.findViewById(R.id.title);
        // The font is loaded from the assets again on every call.
        Typeface typeface = Typeface.createFromAsset(inflater.getContext().getAssets(),"fonts/HelveticaNeueBold.ttf");
        tv.setTypeface(typeface);

        tv.setText(marker.getTitle());

        return(popup);
    }



}

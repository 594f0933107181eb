// Stand-in for Google Maps (Play services), which no machine here has: a plain view in Web
// Mercator that draws a background, the markers' icons and the shown info window through the
// app's InfoWindowAdapter. No tiles, gestures or animation.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap implements Marker.Host {
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private static final int TILE = 256;

    private final UiSettings mUiSettings = new UiSettings();
    private final List<Marker> mMarkers = new ArrayList<>();
    private final MapView mView;
    private InfoWindowAdapter mAdapter;
    private Marker mInfoMarker;
    /** The shown info window's view, asked of the adapter once per showInfoWindow; framed when it is only contents. */
    private View mInfoView;
    private boolean mInfoFramed;
    private LatLng mTarget = new LatLng(0, 0);
    private double mZoom = 2;
    private int mPadLeft, mPadTop, mPadRight, mPadBottom;

    GoogleMap(Context context) {
        mView = new MapView(context);
    }

    View getView() {
        return mView;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        mAdapter = adapter;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        mPadLeft = left;
        mPadTop = top;
        mPadRight = right;
        mPadBottom = bottom;
        mView.invalidate();
    }

    public void moveCamera(CameraUpdate update) {
        if (update.bounds == null) {
            mTarget = update.target;
            mZoom = update.zoom;
        } else {
            double west = x(update.bounds.southwest.longitude), east = x(update.bounds.northeast.longitude);
            double north = y(update.bounds.northeast.latitude), south = y(update.bounds.southwest.latitude);
            mTarget = new LatLng(latitude((north + south) / 2), (update.bounds.southwest.longitude + update.bounds.northeast.longitude) / 2);
            double width = fit(update.width, mView.getWidth() - mPadLeft - mPadRight) - 2 * update.padding;
            double height = fit(update.height, mView.getHeight() - mPadTop - mPadBottom) - 2 * update.padding;
            double scale = Math.min(width / Math.max(east - west, 1e-9), height / Math.max(south - north, 1e-9));
            mZoom = Math.max(2, Math.min(18, Math.log(scale / TILE) / Math.log(2)));
        }
        mView.invalidate();
    }

    /**
     * Moves the camera at once and calls onFinish before returning, ignoring durationMs; the real
     * map animates over that time and calls back later on the main thread.
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    /**
     * Does nothing because no animation is ever pending here; the real call stops a running
     * animation and calls its onCancel.
     */
    public void stopAnimation() {
    }

    public void clear() {
        mMarkers.clear();
        mInfoMarker = null;
        mView.invalidate();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, this);
        mMarkers.add(marker);
        mView.invalidate();
        return marker;
    }

    @Override
    public void showInfoWindow(Marker marker) {
        mInfoMarker = marker;
        mInfoView = mAdapter == null ? null : mAdapter.getInfoWindow(marker);
        mInfoFramed = mInfoView == null;
        if (mInfoView == null && mAdapter != null) {
            mInfoView = mAdapter.getInfoContents(marker);
        }
        // When the adapter gives no view, only the title is shown, where the real default window
        // also shows the snippet.
        if (mInfoView == null) {
            TextView title = new TextView(mView.getContext());
            title.setText(marker.getTitle());
            mInfoView = title;
        }
        if (mInfoView.getLayoutParams() == null) {
            mInfoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mView.invalidate();
    }

    /** The box that a bounds update fills: the one asked for, within the padded view once laid out. */
    private static double fit(int asked, int available) {
        return available > 0 ? Math.min(asked, available) : asked;
    }

    private static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double latitude(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }

    private class MapView extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final SparseArray<Bitmap> mIcons = new SparseArray<>();

        MapView(Context context) {
            super(context);
            setBackgroundColor(Color.rgb(232, 228, 216));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            double world = TILE * Math.pow(2, mZoom);
            float centerX = mPadLeft + (getWidth() - mPadLeft - mPadRight) / 2f;
            float centerY = mPadTop + (getHeight() - mPadTop - mPadBottom) / 2f;
            mPaint.setColor(Color.rgb(210, 205, 190));
            for (int line = 0; line < getWidth() + getHeight(); line += 64) {
                canvas.drawLine(line, 0, line, getHeight(), mPaint);
                canvas.drawLine(0, line, getWidth(), line, mPaint);
            }
            for (Marker marker : mMarkers) {
                if (!marker.isVisible()) {
                    continue;
                }
                float px = (float) (centerX + (x(marker.getPosition().longitude) - x(mTarget.longitude)) * world);
                float py = (float) (centerY + (y(marker.getPosition().latitude) - y(mTarget.latitude)) * world);
                // A marker with no icon draws nothing here, while the real map draws its default
                // pin.
                Bitmap icon = marker.getIcon() == null ? null : icon(marker.getIcon().getResourceId());
                float top = py;
                if (icon != null) {
                    top = py - icon.getHeight();
                    canvas.drawBitmap(icon, px - icon.getWidth() / 2f, top, null);
                }
                if (marker == mInfoMarker) {
                    drawInfoWindow(canvas, px, top);
                }
            }
        }

        /** Each icon is decoded once, not on every frame. */
        private Bitmap icon(int resourceId) {
            Bitmap icon = mIcons.get(resourceId);
            if (icon == null) {
                icon = BitmapFactory.decodeResource(getResources(), resourceId);
                mIcons.put(resourceId, icon);
            }
            return icon;
        }

        /**
         * The live view is measured and drawn on every frame, so later changes to it appear; the
         * real map renders an info window once, as an image.
         */
        private void drawInfoWindow(Canvas canvas, float px, float bottom) {
            View contents = mInfoView;
            contents.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
            contents.layout(0, 0, contents.getMeasuredWidth(), contents.getMeasuredHeight());
            int margin = mInfoFramed ? 12 : 0;
            float left = px - contents.getMeasuredWidth() / 2f;
            float top = bottom - contents.getMeasuredHeight() - margin;
            if (mInfoFramed) {
                mPaint.setColor(Color.WHITE);
                canvas.drawRect(left - margin, top - margin, left + contents.getMeasuredWidth() + margin, bottom, mPaint);
            }
            canvas.save();
            canvas.translate(left, top);
            contents.draw(canvas);
            canvas.restore();
        }
    }
}

/*
 * Stand-in for the Baidu map SDK's MapView: a plain View with no map tiles. It keeps its centre,
 * zoom and markers, draws the markers on a plain background, and reports taps to one listener.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MapView extends View {

    public interface OnMapClickListener {
        /** A tap on the map, at the tapped position. */
        void onMapClick(double latitude, double longitude);

        /** A tap on one of the map's named places. */
        void onMapPoiClick(String name, double latitude, double longitude);
    }

    public static class Marker {
        public final double latitude;
        public final double longitude;
        final Drawable icon;

        Marker(double latitude, double longitude, Drawable icon) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.icon = icon;
        }
    }

    private double mCenterLatitude;
    private double mCenterLongitude;
    private float mZoom = 12;
    private final List<Marker> mMarkers = new ArrayList<>();
    private OnMapClickListener mListener;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFEDEAE2);
    }

    public void setCenter(double latitude, double longitude, float zoom) {
        mCenterLatitude = latitude;
        mCenterLongitude = longitude;
        mZoom = zoom;
        invalidate();
    }

    public double getCenterLatitude() {
        return mCenterLatitude;
    }

    public float getZoom() {
        return mZoom;
    }

    public void addMarker(double latitude, double longitude, int iconResId) {
        mMarkers.add(new Marker(latitude, longitude, getResources().getDrawable(iconResId)));
        invalidate();
    }

    public void clearMarkers() {
        mMarkers.clear();
        invalidate();
    }

    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(mMarkers);
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mListener = listener;
    }

    /**
     * A tap on a named place of the map (the stand-in has no place labels of its own to tap).
     */
    public void tapPoi(String name, double latitude, double longitude) {
        if (mListener != null) {
            mListener.onMapPoiClick(name, latitude, longitude);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
            if (mListener != null) {
                mListener.onMapClick(mCenterLatitude - (event.getY() - getHeight() / 2f) * degreesPerPixel(),
                        mCenterLongitude + (event.getX() - getWidth() / 2f) * degreesPerPixel());
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Marker marker : mMarkers) {
            int x = (int) (getWidth() / 2f + (marker.longitude - mCenterLongitude) / degreesPerPixel());
            int y = (int) (getHeight() / 2f - (marker.latitude - mCenterLatitude) / degreesPerPixel());
            int w = marker.icon.getIntrinsicWidth();
            int h = marker.icon.getIntrinsicHeight();
            // the icon's bottom centre points at the position
            marker.icon.setBounds(x - w / 2, y - h, x + w / 2, y);
            marker.icon.draw(canvas);
        }
    }

    /** The scale of a 256-pixel world map at this zoom, the same across and down. */
    private double degreesPerPixel() {
        return 360 / (256 * Math.pow(2, mZoom));
    }
}

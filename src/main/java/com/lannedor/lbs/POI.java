/*
 * An immutable pair of name and position. MapController builds one for each place tap and passes
 * it to onMapPoiClicked.
 */
package com.lannedor.lbs;

/**
 * A named place on the map.
 */
public class POI {
    private final String name;
    private final LatLng position;

    POI(String name, LatLng position) {
        this.name = name;
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public LatLng getPosition() {
        return position;
    }
}

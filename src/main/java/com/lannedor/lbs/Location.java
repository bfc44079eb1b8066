package com.lannedor.lbs;

/**
 * A located position, with its address when one was asked for and found (else null).
 */
public class Location {
    private final double latitude;
    private final double longitude;
    private final Address address;

    Location(double latitude, double longitude, Address address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public Address getAddress() {
        return address;
    }

    /**
     * The readable address text, or null without an address.
     */
    public String getAddressInfo() {
        return address == null ? null : address.address;
    }
}

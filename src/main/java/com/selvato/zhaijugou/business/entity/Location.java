/*
 * Holds a coordinate pair with address text and an address object, either left empty or copied
 * from a com.lannedor.lbs.Location.
 */
package com.selvato.zhaijugou.business.entity;

public class Location {
    public double latitude; //纬度
    public double longitude;//经度
    public String addressInfo; //地址信息
    public com.lannedor.lbs.Address address;

    public Location() {
    }

    /**
     * Reads each value once at construction; the address field holds whatever object the library
     * location returns.
     */
    public Location(com.lannedor.lbs.Location location) {
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
        this.addressInfo = location.getAddressInfo();
        this.address = location.getAddress();
    }
}

package com.lannedor.lbs;

/**
 * The address of a location, from the geocoder.
 */
public class Address {
    /** 完整地址 */
    public String address;
    /** 城市 */
    public String city;
}

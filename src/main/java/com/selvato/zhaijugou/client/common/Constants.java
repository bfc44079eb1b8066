/*
 * Holds two fixed web page URLs on one host that differ only in their type query value.
 */
package com.selvato.zhaijugou.client.common;

public class Constants {

    public static final String ABOUT_US_URL = "http://203.0.113.10/api/web-page?type=1";
    public static final String REGISTER_PROTOCOL_URL = "http://203.0.113.10/api/web-page?type=2";
}

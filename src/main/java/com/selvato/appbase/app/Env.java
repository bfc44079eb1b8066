/*
 * Global settings: the server base address and a mutable debug switch.
 */
package com.selvato.appbase.app;

public class Env {

    // for online
    public final static String BASE_URL = "http://203.0.113.10/api";

    public static boolean DEBUG = false;
}

/*
 * Holds one permission name string as a constant under Manifest.permission.
 */
package com.selvato.zhaijugou.client;

public final class Manifest {
    public static final class permission {
        public static final String client = "getui.permission.GetuiService.com.selvato.zhaijugou.client";
    }
}

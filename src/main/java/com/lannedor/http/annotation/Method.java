/*
 * HTTP verbs for a request; perform sends name() as the method.
 */
package com.lannedor.http.annotation;

public enum Method {
    GET, POST
}

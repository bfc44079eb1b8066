package com.lannedor.http;

/**
 * Marker for result classes that carry a response code.
 */
public interface ResponseCode {
}

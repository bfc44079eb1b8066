package com.lannedor.http;

/**
 * Settings of an HttpClient; it has none of its own (proxies come from the JVM/system properties).
 */
public class HttpConfig {
}

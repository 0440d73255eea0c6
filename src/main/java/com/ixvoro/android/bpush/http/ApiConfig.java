/*
 * Keeps the base URL that PushApi prepends to each path; setDebugEnabled switches between two
 * fixed hosts and setBaseUrl replaces it.
 */
package com.ixvoro.android.bpush.http;

public class ApiConfig {

    static String baseUrl = "https://apppush.example/apppush/";

    public static void setBaseUrl(String baseUrl) {
        ApiConfig.baseUrl = baseUrl;
    }

    public static void setDebugEnabled(boolean debug) {
        baseUrl = debug ? "http://203.0.113.2:8050/apppush/" : "https://apppush.example/apppush/";
    }

}

/*
 * Stand-in for Facebook Audience Network (see NativeAd.java).
 */
package com.facebook.ads;

public class AdError {
    final int code;
    final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}

/*
 * Stand-in for Facebook Audience Network (see NativeAd.java).
 */
package com.facebook.ads;

public interface Ad {
}

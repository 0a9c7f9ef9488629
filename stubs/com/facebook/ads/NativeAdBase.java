/*
 * Stand-in for Facebook Audience Network (see NativeAd.java).
 */
package com.facebook.ads;

public abstract class NativeAdBase implements Ad {
    public enum MediaCacheFlag {
        ALL
    }
}

/*
 * Stand-in for Facebook Audience Network's native ad. The served SDK runs none of its ad code on
 * a JVM (its code is a dex it loads at run time) and never calls its listener, and no ad network
 * is reachable here. So loadAd reports onError on the main thread, as the SDK does when no ad
 * fills, and no ad content is ever loaded. Called members only.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeAd extends NativeAdBase {
    private NativeAdListener listener;
    private boolean destroyed = false;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(MediaCacheFlag flag) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null)
                    listener.onError(NativeAd.this, new AdError(1001, "No fill"));
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }

    public void unregisterView() {
    }

    public void registerViewForInteraction(View view, MediaView mediaView, ImageView iconView, List<View> clickableViews) {
    }

    public String getAdvertiserName() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public String getAdBodyText() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }
}

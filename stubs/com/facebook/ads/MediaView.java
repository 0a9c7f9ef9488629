/*
 * Stand-in for Facebook Audience Network (see NativeAd.java): an empty media area.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class MediaView extends RelativeLayout {
    public MediaView(Context context) {
        super(context);
    }
}

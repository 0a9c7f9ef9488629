package com.h3l.drawingtalk.manager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * Drops the drawables of a finished screen's views so their memory can be freed.
 */
public class RecycleUtils {
    private RecycleUtils() {
    }

    public static void recursiveRecycle(View root) {
        if (root == null)
            return;

        root.setBackground(null);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                recursiveRecycle(group.getChildAt(i));
            }
            // An AdapterView does not support removeAllViews.
            if (!(root instanceof AdapterView))
                group.removeAllViews();
        }
        if (root instanceof ImageView)
            ((ImageView) root).setImageDrawable(null);
    }
}

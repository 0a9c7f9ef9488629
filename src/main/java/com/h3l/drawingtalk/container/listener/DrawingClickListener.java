package com.h3l.drawingtalk.container.listener;

import android.view.View;

public interface DrawingClickListener {
    /**
     * Called on a click with the clicked item's adapter position.
     */
    void onItemClick(int position, View view);
}

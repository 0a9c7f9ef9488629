package com.h3l.drawingtalk.container.listener;

import android.view.View;

public interface DrawingClickListener {
    /**
     * Called on a click; type tells the listener which kind of item was clicked.
     */
    void onItemClick(int type, View view);
}

/*
 * Callback receiving a view's tag and the grid cell index a touch selected.
 */
package com.h3l.drawingtalk.view.paint;

public interface OnCheckTouchImageViewListener {
    void onSelectedImage(int tag, int num);
}

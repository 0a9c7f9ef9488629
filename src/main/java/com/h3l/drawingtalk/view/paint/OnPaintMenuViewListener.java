/*
 * Single callback that passes an integer menu index to its implementer.
 */
package com.h3l.drawingtalk.view.paint;

public interface OnPaintMenuViewListener {
    void onMenuSelected(int menuIndex);
}

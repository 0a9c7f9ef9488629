/*
 * Single callback that passes an integer pen index to its implementer.
 */
package com.h3l.drawingtalk.view.paint;

public interface OnPaintPenTypeViewListener {
    void onPenSelected(int penIndex);
}

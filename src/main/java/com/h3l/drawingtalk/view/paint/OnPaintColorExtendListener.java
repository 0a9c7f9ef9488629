/*
 * Receives the colour dialog's cancel click, and its current colour on select.
 */
package com.h3l.drawingtalk.view.paint;

public interface OnPaintColorExtendListener {
    void onClickCancel();
    void onClickSelect(int color);
}

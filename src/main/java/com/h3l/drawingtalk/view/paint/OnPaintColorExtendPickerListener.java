/*
 * Receives each colour the picker reports, from its sub view or history buttons.
 */
package com.h3l.drawingtalk.view.paint;

public interface OnPaintColorExtendPickerListener {
    void onSelectedColor(int color);
}

/*
 * Callback pair: one passes a colour as a String, one takes nothing.
 */
package com.h3l.drawingtalk.view.paint;

public interface OnPaintColorPaletteListener {
    void onColorSelected(String color);
    void onColorExSelected();
}

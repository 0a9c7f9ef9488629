/*
 * Single callback that passes two float translation values, x then y.
 */
package com.h3l.drawingtalk.view.paint;

public interface OnPreviewListener {
    void onChangeTranslate(float tx, float ty);
}

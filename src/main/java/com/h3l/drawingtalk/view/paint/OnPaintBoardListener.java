/*
 * Single-method callback that passes an android Matrix to its implementer.
 */
package com.h3l.drawingtalk.view.paint;

import android.graphics.Matrix;

public interface OnPaintBoardListener {
    void onChangeScaleMatrix(Matrix matrix);
}

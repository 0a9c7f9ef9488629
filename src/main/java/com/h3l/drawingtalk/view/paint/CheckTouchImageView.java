package com.h3l.drawingtalk.view.paint;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class CheckTouchImageView extends AppCompatImageView implements View.OnTouchListener {
    /**
     * This is static, so one listener serves every instance and the last assignment wins.
     */
    public static OnCheckTouchImageViewListener listener = null;

    int tag;
    int rows, columns;
    int imageWidth;
    int imageHeight;
    int gap;

    public CheckTouchImageView(Context context, int tag, int rows, int columns, int imageWidth, int imageHeight, int gap) {
        super(context);

        this.setOnTouchListener(this);

        this.rows = rows;
        this.columns = columns;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.tag = tag;
        this.gap = gap;
    }

    /**
     * columns is the cell count across and rows the count down. The result is not clamped. For
     * example, 500x550 with 11 rows, 10 columns and gap 0: a touch at (120,260) gives 5*10+2 = 52.
     */
    public int calcNum(float x, float y) {
        int ret = 0;

        // cell size in fractional pixels, so the last cell ends at the image's edge
        float iw = (float) this.imageWidth / this.columns;
        float ih = (float) this.imageHeight / this.rows;

        ret = ((int)((y - this.gap) / ih)) * this.columns;
        ret += (int)(x / iw);

        return ret;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        final int action = ev.getAction();

        switch (action & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_UP: {
                float x = ev.getX();
                float y = ev.getY();

                if (y < this.gap) return true;

                int num = this.calcNum(x, y);
                if (listener != null) listener.onSelectedImage(this.tag, num);

                return true;
            }
        }

        return true;
    }
}

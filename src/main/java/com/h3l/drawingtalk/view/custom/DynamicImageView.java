/*
 * Image view that, whenever it has a drawable, takes the full width offered and sets its height
 * from the drawable's height-to-width ratio; without a drawable it measures normally.
 */
package com.h3l.drawingtalk.view.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class DynamicImageView extends AppCompatImageView {
    public DynamicImageView(Context context) {
        super(context);
    }

    public DynamicImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        if (d != null) {
            // keep the drawable's aspect ratio for the measured width
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            // Rounded up, e.g. width 300 with a 200x100 drawable gives 150; the height spec is
            // ignored here.
            int height = (int) Math.ceil((float) width * (float) d.getIntrinsicHeight() / (float) d.getIntrinsicWidth());

            setMeasuredDimension(width, height);
        }
        else super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

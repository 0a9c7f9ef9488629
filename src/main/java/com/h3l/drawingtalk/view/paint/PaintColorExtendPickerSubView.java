/*
 * Draws an HSV colour wheel and turns touches into colours. onSizeChanged builds the wheel's
 * shader from the view's size, and onDraw paints the wheel and a ring marker placed by the current
 * hue and saturation. onTouchEvent writes the touched hue and saturation into the same hsv array
 * that onDraw reads, then reports the colour to the listener. setColor fills that array from a
 * colour without reporting it.
 */
package com.h3l.drawingtalk.view.paint;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Colour wheel: the angle is the hue and the distance from the centre the saturation, at full
 * brightness. A touch reports the colour under the finger; setColor only moves the marker.
 */
public class PaintColorExtendPickerSubView extends View {
    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    private OnColorChangedListener listener;
    private final Paint wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // hue, saturation, value of the marked colour
    private final float[] hsv = {0f, 0f, 1f};
    private final int wheelSize;

    public PaintColorExtendPickerSubView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 220 dp in pixels, e.g. 440 at density 2; onMeasure asks for this size unless the parent
        // fixes or caps it.
        wheelSize = (int) (220 * getResources().getDisplayMetrics().density);
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        markerPaint.setColor(Color.BLACK);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Only hue and saturation place the marker, so a value below 1 given here is kept but not
     * shown.
     */
    public void setColor(int color) {
        Color.colorToHSV(color, hsv);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(wheelSize, widthMeasureSpec), resolveSize(wheelSize, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        float radius = Math.min(w, h) / 2f;
        // Skips building the shader for an empty view, since a RadialGradient with a radius of 0
        // is rejected.
        if (radius <= 0) return;
        // Sweep angle 0 is hue 0, going clockwise like the hue; the white centre fades out towards
        // the rim, so the saturation grows with the distance.
        Shader hue = new SweepGradient(w / 2f, h / 2f,
                new int[]{Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED}, null);
        Shader white = new RadialGradient(w / 2f, h / 2f, radius, Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP);
        wheelPaint.setShader(new ComposeShader(hue, white, PorterDuff.Mode.SRC_OVER));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, radius = Math.min(cx, cy);
        canvas.drawCircle(cx, cy, radius, wheelPaint);
        double angle = Math.toRadians(hsv[0]);
        // The marker sits saturation × radius from the centre along the hue angle; e.g. hue 90 and
        // saturation 0.5 on a radius of 100 put it 50 pixels below the centre, because screen y
        // grows downwards.
        canvas.drawCircle(cx + (float) (Math.cos(angle) * hsv[1] * radius),
                cy + (float) (Math.sin(angle) * hsv[1] * radius), markerPaint.getStrokeWidth() * 2, markerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        // A view not yet laid out reports no colour but still takes the touch.
        if (radius <= 0) return true;
        float dx = event.getX() - getWidth() / 2f;
        float dy = event.getY() - getHeight() / 2f;
        // atan2 gives -180 to 180 degrees; adding 360 and taking % 360 maps it to 0 up to 360,
        // e.g. -90 becomes 270.
        hsv[0] = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
        // Touches outside the wheel are held at full saturation, so dragging past the rim keeps
        // the rim colour.
        hsv[1] = Math.min(1f, (float) Math.hypot(dx, dy) / radius);
        hsv[2] = 1f;
        invalidate();
        if (listener != null) listener.onColorChanged(Color.HSVToColor(hsv));
        return true;
    }
}

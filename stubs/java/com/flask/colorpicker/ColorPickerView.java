// Stand-in for the flask ColorPicker library: a colour wheel (hue by angle, saturation by
// distance from the centre) whose selected colour is computed from the touch point by maths.
package com.flask.colorpicker;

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

import java.util.ArrayList;
import java.util.List;

public class ColorPickerView extends View {

    public enum WHEEL_TYPE { FLOWER, CIRCLE }

    private static final int[] HUES = {
        Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED
    };

    private final List<OnColorSelectedListener> listeners = new ArrayList<>();
    private final Paint wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private WHEEL_TYPE wheelType = WHEEL_TYPE.FLOWER;
    private int selectedColor = Color.WHITE;
    private float markerX = -1;
    private float markerY = -1;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(3);
        markerPaint.setColor(Color.BLACK);
    }

    /** Adds a listener told the colour when a touch ends. */
    public void addOnColorSelectedListener(OnColorSelectedListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void setWheelType(WHEEL_TYPE t) {
        wheelType = t == null ? WHEEL_TYPE.FLOWER : t;
        invalidate();
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    /** Colour at (x, y): hue from the angle around the centre, saturation from the distance. */
    private int colorAt(float x, float y) {
        float dx = x - getWidth() / 2f;
        float dy = y - getHeight() / 2f;
        float r = radius();
        float sat = r <= 0 ? 0f : (float) Math.min(1.0, Math.hypot(dx, dy) / r);
        float hue = (float) Math.toDegrees(Math.atan2(dy, dx));
        if (hue < 0) {
            hue += 360f;
        }
        // Value is always 1 here because the stub has no lightness or alpha setting, unlike the
        // library's picker.
        return Color.HSVToColor(new float[] {hue, sat, 1f});
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                select(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                select(event.getX(), event.getY());
                for (OnColorSelectedListener listener : new ArrayList<>(listeners)) {
                    listener.onColorSelected(selectedColor);
                }
                performClick();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void select(float x, float y) {
        selectedColor = colorAt(x, y);
        markerX = x;
        markerY = y;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float r = radius();
        if (r <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        Shader sweep = new SweepGradient(cx, cy, HUES, null);
        Shader fade = new RadialGradient(cx, cy, r, Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP);
        wheelPaint.setShader(new ComposeShader(sweep, fade, PorterDuff.Mode.SRC_OVER));
        if (wheelType == WHEEL_TYPE.CIRCLE) {
            canvas.drawCircle(cx, cy, r, wheelPaint);
        } else {
            // Flower: rings of small dots painted with the same wheel gradient.
            int rings = 8;
            float dot = r / (rings * 2f);
            canvas.drawCircle(cx, cy, dot, wheelPaint);
            for (int ring = 1; ring <= rings; ring++) {
                float dist = (r - dot) * ring / rings;
                int count = ring * 6;
                for (int i = 0; i < count; i++) {
                    double angle = 2 * Math.PI * i / count;
                    float x = cx + (float) (dist * Math.cos(angle));
                    float y = cy + (float) (dist * Math.sin(angle));
                    canvas.drawCircle(x, y, dot * 0.9f, wheelPaint);
                }
            }
        }
        if (markerX >= 0 && markerY >= 0) {
            canvas.drawCircle(markerX, markerY, r / 12f, markerPaint);
        }
    }
}

// Stand-in for the sticker-view library: shared touch handling for layers on the editor canvas
// (one-finger drag moves the layer, a tap clicks it).
package d.e.a;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

abstract class d extends FrameLayout {

    private final int touchSlop;
    private float lastRawX;
    private float lastRawY;
    private float downRawX;
    private float downRawY;
    private boolean dragging;

    d(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The layer itself handles every gesture; its child view only displays content.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float rawX = event.getRawX();
        float rawY = event.getRawY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = rawX;
                downRawY = rawY;
                lastRawX = rawX;
                lastRawY = rawY;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() != 1) {
                    return true;
                }
                if (!dragging && Math.hypot(rawX - downRawX, rawY - downRawY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    setX(getX() + (rawX - lastRawX) / parentScale(true));
                    setY(getY() + (rawY - lastRawY) / parentScale(false));
                    lastRawX = rawX;
                    lastRawY = rawY;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    performClick();
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    /** The parent's scale (the editor scales the canvas to fit); 1 when there is none. */
    private float parentScale(boolean horizontal) {
        if (!(getParent() instanceof View)) {
            return 1f;
        }
        View parent = (View) getParent();
        float scale = horizontal ? parent.getScaleX() : parent.getScaleY();
        return scale == 0f ? 1f : scale;
    }
}

/*
 * Drag and pinch handling for the focus marker, split into static handlers that a touch listener
 * calls for each action. onDown and onSecondPointerDown copy imageMatrix into savedMatrix together
 * with the start point or the pinch midpoint, and onMove rebuilds imageMatrix from that copy.
 * onPointerUp copies it again when a finger lifts. After each move, the matrix's translation and
 * scale become focusView's rectangle. imageView and focusView must be set before the first event
 * arrives.
 */
package app.effects;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

/**
 * Moves and pinch-zooms the focus marker (imageView) through imageMatrix and keeps the focus
 * view's rectangle on the marker. The marker fades out when the finger lifts.
 */
public class ZoomTouchHelper {

    public static ImageView imageView;
    public static FocusBlurView focusView;
    public static Matrix imageMatrix = new Matrix();
    public static Matrix savedMatrix = new Matrix();
    public static PointF start = new PointF();
    public static PointF mid = new PointF();
    public static float startSpacing = 1;
    public static boolean zooming = false;

    public static void startFadeOut() {
        AlphaAnimation fade = new AlphaAnimation(1f, 0f);
        fade.setDuration(1000);
        fade.setFillAfter(true);
        imageView.startAnimation(fade);
    }

    public static void onDown(View v, MotionEvent event) {
        imageView.clearAnimation();
        savedMatrix.set(imageMatrix);
        start.set(event.getX(), event.getY());
        zooming = false;
    }

    public static void onSecondPointerDown(View v, MotionEvent event) {
        startSpacing = spacing(event);
        savedMatrix.set(imageMatrix);
        // The midpoint between the two fingers stays fixed while scaling.
        mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
        zooming = true;
    }

    public static void onMove(View v, MotionEvent event) {
        // Each move restarts from the copy, so the scale or offset is measured from the gesture's
        // start and is not compounded per event; fingers going from 100 to 150 px apart give scale
        // 1.5.
        imageMatrix.set(savedMatrix);
        if (zooming && event.getPointerCount() == 2) {
            float scale = spacing(event) / startSpacing;
            imageMatrix.postScale(scale, scale, mid.x, mid.y);
        } else if (!zooming) {
            // The drag offset is the finger's distance from the point recorded in onDown.
            imageMatrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
        }
        float[] values = new float[9];
        imageMatrix.getValues(values);
        // Only scale and translation are applied here, so the rectangle follows directly:
        // translation (30, 40) and scale 2 on a 100x80 marker give 30,40 to 230,200.
        focusView.setFocusRect((int) values[Matrix.MTRANS_X], (int) values[Matrix.MTRANS_Y],
                (int) (values[Matrix.MSCALE_X] * imageView.getWidth()), (int) (values[Matrix.MSCALE_Y] * imageView.getHeight()));
    }

    public static void onPointerUp(View v, MotionEvent event) {
        // Copying the matrix again lets later moves continue from where the pinch left the marker.
        zooming = false;
        savedMatrix.set(imageMatrix);
    }

    public static void onUp(View v, MotionEvent event) {
        startFadeOut();
    }

    /**
     * This is the distance between pointers 0 and 1, so the event must carry at least two
     * pointers.
     */
    public static float spacing(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}

/*
 * Turns touch gestures on an ImageView into its image matrix: one finger pans, and two fingers
 * more than 10 pixels apart scale about their starting midpoint and rotate by the change in their
 * angle. Each move rebuilds imageMatrix from mSavedMatrix, the snapshot taken when the gesture
 * began, so the result follows the total motion since then rather than adding up steps. The matrix
 * is set on the view after every event, and the view shows it only when its scale type is MATRIX.
 */
package app.collage.render;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class ImageMatrixTouchListener implements View.OnTouchListener {
    /**
     * Finger spacing at the second touch, used as the divisor for scale; it stays 1 until then.
     */
    public float mStartSpacing = 1f;
    /**
     * Snapshot taken on touch down and on a second touch wider than 10 pixels; each move rebuilds
     * imageMatrix from it.
     */
    public Matrix mSavedMatrix = new Matrix();
    public Matrix imageMatrix;
    /**
     * Holds x0, x1, y0, y1 of the second touch; only whether it is non-null is read, as the gate
     * for rotation.
     */
    public float[] lastEventusingTwoFinger = null;
    public float lastRotation = 0.0F;
    public float degree = 0F;
    public PointF startTouch;
    public PointF startMidpoint;

    private final int NONE = 0;
    private final int DRAG = 1;
    private final int ZOOM = 2;
    public int mode = NONE;

    public ImageMatrixTouchListener(Context context) {
        super();

        imageMatrix = new Matrix();
        startMidpoint = new PointF();
        startTouch = new PointF();
    }

    /**
     * Midpoint of pointers 0 and 1, e.g. (0, 0) and (100, 50) give (50, 25); needs two pointers.
     */
    public final void setMidPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Angle in degrees, from -180 to 180, of the line from pointer 1 to pointer 0; pointer 0 at
     * (0, 100) and pointer 1 at (0, 0) give 90.
     */
    public final float getRotationBetween(MotionEvent motionEvent) {
        double deltaY = motionEvent.getY(0) - motionEvent.getY(1);
        double deltaX = motionEvent.getX(0) - motionEvent.getX(1);
        double radians = Math.atan2(deltaY, deltaX);
        float angle = (float) Math.toDegrees(radians);
        return angle;
    }

    public final float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView rotateImageView = (ImageView) v;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mSavedMatrix.set(imageMatrix);
                startTouch.set(event.getX(), event.getY());
                mode = this.DRAG;
                lastEventusingTwoFinger = null;
                break;
            case MotionEvent.ACTION_UP:
                mode = NONE;
                lastEventusingTwoFinger = null;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Fingers closer than 10 pixels keep DRAG mode, so that second touch neither
                // scales nor rotates; the angle is still recorded.
                mStartSpacing = spacing(event);
                if (mStartSpacing > 10f) {
                    mSavedMatrix.set(imageMatrix);
                    setMidPoint(startMidpoint, event);
                    mode = ZOOM;
                }

                this.lastEventusingTwoFinger = new float[4];
                lastEventusingTwoFinger[0] = event.getX(0);
                lastEventusingTwoFinger[1] = event.getX(1);
                lastEventusingTwoFinger[2] = event.getY(0);
                lastEventusingTwoFinger[3] = event.getY(1);
                this.lastRotation = getRotationBetween(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting either finger ends the gesture; moves do nothing until another finger
                // touches down.
                mode = NONE;
                lastEventusingTwoFinger = null;
                break;
            case MotionEvent.ACTION_MOVE:

                if (mode == DRAG) {
                    imageMatrix.set(mSavedMatrix);
                    float x = event.getX() - startTouch.x;
                    float y = event.getY() - startTouch.y;
                    imageMatrix.postTranslate(x, y);
                } else if (mode == ZOOM) {
                    float scale;
                    float newDist = spacing(event);
                    if (newDist > 10f) {
                        imageMatrix.set(mSavedMatrix);
                        // Scale is the ratio of spacings, e.g. 200 at the second touch and 300 now
                        // give 1.5, about the starting midpoint.
                        scale = newDist / mStartSpacing;
                        imageMatrix.postScale(scale, scale, startMidpoint.x, startMidpoint.y);
                    }

                    // Rotation is applied only to a matrix freshly reset and scaled above, so the
                    // delta since the second touch is not added twice. Its pivot uses only the x
                    // scale for both axes and ignores any earlier rotation.
                    if (newDist > 10f && lastEventusingTwoFinger != null && event.getPointerCount() == 2) {

                        degree = this.getRotationBetween(event);
                        // E.g. 30 degrees at the second touch and 45 now rotate by 15; going from
                        // 170 to -170 across the seam gives -340, the same turn as 20.
                        float degreeDelta = degree - lastRotation;
                        float matrixValues[] = new float[9];
                        this.imageMatrix.getValues(matrixValues);
                        float cx = matrixValues[2];
                        float cy = matrixValues[5];
                        float sx = matrixValues[0];
                        this.imageMatrix.postRotate(degreeDelta,
                                cx + rotateImageView.getWidth() / 2 * sx,
                                cy + rotateImageView.getHeight() / 2 * sx);
                    }
                }

                break;
        }
        rotateImageView.setImageMatrix(imageMatrix);
        // Returning true claims the gesture, so the view keeps receiving its later events.
        return true;
    }
}

package app.draw.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import app.draw.stroke.Stroke;

/**
 * Finger painting with a brush mode and an eraser mode, keeping the finished strokes for undo and
 * redo.
 */
@TargetApi(11)
public class DrawView extends View implements View.OnTouchListener {
    
        public Canvas canvas;
        public Paint bgPaint;
        public Path currentPath;

        public int brushSize = 20;
        /**
         * ARGB colour; the value 0 means eraser, and endStroke relies on that check.
         */
        public int color = 0xff11ee00;
        public int eraserSize = 20;

        // 0 = draw mode, 1 = erase mode
        public int mode;

        public float lastX, lastY;

        public Paint brushPaint;
        
        public boolean frozen = false;

        public int savedColor = 0xff11ee00;

        public ArrayList<Stroke> strokes = new ArrayList<Stroke>();
        public ArrayList<Stroke> undoneStrokes = new ArrayList<Stroke>();
        
    public DrawView(Context context) {
        super(context);
        
        setFocusable(true);
        setFocusableInTouchMode(true);

        this.setOnTouchListener(this);

        bgPaint = new Paint();
        bgPaint.setColor(Color.RED);

        brushPaint = new Paint();
        brushPaint.setAntiAlias(true);
        brushPaint.setDither(true);
        brushPaint.setXfermode(null);
        brushPaint.setAlpha(0xff);
        brushPaint.setColor(color);
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeJoin(Paint.Join.ROUND);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
        brushPaint.setStrokeWidth(brushSize);

        // A hardware layer gives CLEAR strokes a buffer of their own to punch through, so erasing
        // does not clear the window behind the view.
        setLayerType(View.LAYER_TYPE_HARDWARE, bgPaint);
        
        /*
         * setLayerType(int layerType, Paint paint)
         * 
         * Note that layers do apply performance constraints, and therefore you
         * should follow these best practices:
         * Set the layer type to LAYER_TYPE_NONE when you are done animating.
         * Do not change more than one or two layers per frame, as the cache
         * miss hit includes GPU uploads and framebuffer changes.
         * Use smaller Views to limit the cost of uploading the texture.
         * Do not create layers larger than the screen (such as full-screen
         * layers) unless you can guarantee a high hit rate. Correctly managed,
         * hardware layers can be a powerful feature, but used incorrectly they
         * can lead to poor performance.
         */

        canvas = new Canvas();
        currentPath = new Path();

        PorterDuffXfermode eraser = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

    }

    /**
     * Moves the last undone stroke back, and undo removes the last stroke.
     */
    public void redo() {
        if (undoneStrokes.size() > 0) {
            strokes.add(undoneStrokes.remove(undoneStrokes.size() - 1));
            invalidate();
        }
    }

    public void undo() {
        if (strokes.size() > 0) {
            undoneStrokes.add(strokes.remove(strokes.size() - 1));
            invalidate();
        }
    }

    public final void extendPath(float x, float y) {
        float dx = Math.abs(x - lastX);
        float dy = Math.abs(y - lastY);

        // Moves under 4 px on both axes are ignored to cut jitter. Points become quadratic curves
        // ending at the midpoint, with the previous point as control: from 0,0 to 10,4 the curve
        // ends at 5,2.
        if (dx >= 4 || dy >= 4) {
            currentPath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
            lastX = x;
            lastY = y;
        }

        canvas.drawPath(currentPath, brushPaint);
    }

    public final void startStroke(float x, float y) {
        if (mode == 0)
            brushPaint.setStrokeWidth(brushSize);
        else
            brushPaint.setStrokeWidth(eraserSize);

        currentPath.reset();
        currentPath.moveTo(x, y);

        lastX = x;
        lastY = y;
    }

    public final void endStroke() {
        // Closes the path at the last accepted point, so a tap draws a single dot.
        currentPath.lineTo(lastX, lastY);
        canvas.drawPath(currentPath, brushPaint);

        Paint strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        
        // Each stroke gets its own paint copy, so later colour or mode changes do not alter
        // strokes already recorded.
        strokePaint.setXfermode(color == 0 ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
        
        strokePaint.setAlpha(0xff);
        strokePaint.setColor(color);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(mode == 0 ? brushSize
                : eraserSize);
        
        strokes.add(new Stroke(currentPath, strokePaint));

        // A new Path object is needed because the stored Stroke keeps the old one.
        currentPath = new Path();
    }

    @Override
    public void onDraw(Canvas canvas) {

        if (frozen == false) {
            
            for (Stroke st : strokes) {
                
                canvas.drawPath(st.path, st.paint);
                
            }
            
            canvas.drawPath(currentPath, brushPaint);
            
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        float ev_x = event.getX();
        float ev_y = event.getY();

        switch (event.getAction()) {

        // when the finger first goes down
        case MotionEvent.ACTION_DOWN:
            startStroke(ev_x, ev_y);
            break;
        // when the finger is dragged
        case MotionEvent.ACTION_MOVE:
            extendPath(ev_x, ev_y);
            break;
        // when the finger is lifted
        case MotionEvent.ACTION_UP:
            endStroke();
            break;
        default:
            // Other actions, such as cancel, skip the redraw and leave the current path
            // unfinished.
            return true;

        }
        
        invalidate();
        
        return true;

    }

    public void setBrushSize(int progress) {
        brushSize = progress;
    }

    public void setColor(int newColor) {
        // In eraser mode the chosen colour is kept aside and applied again when brush mode
        // returns.
        if (mode == 1) {
            savedColor = newColor;
            color = 0x00000000;
        } else {
            color = newColor;
            brushPaint.setColor(color);
        }
    }

    public void setEraserSize(int progress) {
        eraserSize = progress;
    }

    public void setMode(int newMode) {
        mode = newMode;

        if (mode == 0) {
            // Color 0 means the eraser was last active, so the saved brush colour is restored.
            if (color == 0)
                color = savedColor;
            
            brushPaint.setColor(color);
            brushPaint.setXfermode(null);
            brushPaint.setStrokeWidth(brushSize);

        } else {

            // A second call in eraser mode finds colour 0 and keeps the saved brush colour.
            if (color != 0)
                savedColor = color;
             color = 0x00000000;

            brushPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            brushPaint.setColor(color);
            brushPaint.setStrokeWidth(eraserSize);
        }

    }

}

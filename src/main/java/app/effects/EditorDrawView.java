package app.effects;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.editor.EditorConfig;
import app.geom.OverlayItem;

/**
 * Takes the finger's strokes over the photo and hands them to the tool of its mode: 1 splash
 * (SplashTool), 2 red eye (StrokeRenderer), 3 spot heal (SpotHealTool); mode 0 takes none. The
 * stroke is traced while the finger is down and cleared when it lifts, so it never ends up in a
 * snapshot of the editor.
 */
public class EditorDrawView extends View {

    public int mode;
    public Paint paint = new Paint();
    public Path path = new Path();

    public EditorDrawView(Context context, int mode) {
        super(context);
        this.mode = mode;
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(EditorConfig.defaultColor);
        paint.setStrokeWidth(EditorConfig.strokeWidth);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * It lies over the photo: it fills the size that its panel gives it and asks for none, so the
     * editor's frames keep the photo's size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
    }

    public void setStroke(int stroke) {
        paint.setStrokeWidth(stroke);
    }

    public void setPaintColor(int index) {
        // index must be a valid position in EditorConfig.colorValues.
        paint.setColor(EditorConfig.colorValues[index]);
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == 0) {
            // Not taking the down event lets the touch reach the views beneath.
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        // Only down, move and up are handled; any other action, such as a second finger's, only
        // redraws.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(x, y);
                // The tools read their points from EditorConfig.overlayItems; path only shows the
                // stroke while it is drawn.
                EditorConfig.overlayItems.add(new OverlayItem(x, y));
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(x, y);
                EditorConfig.overlayItems.add(new OverlayItem(x, y));
                break;
            case MotionEvent.ACTION_UP:
                EditorConfig.overlayItems.add(new OverlayItem(x, y));
                // Cleared before the tool runs, so the next onDraw shows no trace of the stroke.
                path.reset();
                if (mode == 2) {
                    new StrokeRenderer.StrokeTask().execute();
                } else if (mode == 1) {
                    SplashTool.drawStroke();
                } else if (mode == 3) {
                    SpotHealTool.drawStroke();
                }
                break;
        }
        invalidate();
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}

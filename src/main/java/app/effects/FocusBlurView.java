/*
 * Draws the focus area of the focus tool over the blurred photo that the editor shows beneath this
 * view. onDraw builds a rectangle or oval from focusRect, clips the canvas to it and paints the
 * sharp EditorConfig.backgroundBitmap there, then strokes the outline. ZoomTouchHelper moves the
 * area by calling setFocusRect while the marker is dragged or pinched, and each setter invalidates
 * so the next frame follows.
 */
package app.effects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import app.editor.EditorConfig;
import app.filters.GaussianBlur;
import app.filters.pixels.BitmapPixels;

/**
 * Focus tool overlay: the sharp photo (EditorConfig.backgroundBitmap) inside the focus rectangle,
 * or the circle in it, over the blurred photo the editor shows, with the area's outline unless
 * hidden.
 */
public class FocusBlurView extends View {

    /**
     * isRect picks a rectangle or an oval; hideRect turns off only the outline, and the sharp area
     * is still drawn.
     */
    public boolean isRect, hideRect = false;
    public RectF focusRect = new RectF();
    public Paint outline = new Paint();

    public FocusBlurView(Context context, int width, int height, boolean isRect) {
        super(context);
        this.isRect = isRect;
        outline.setStyle(Paint.Style.STROKE);
        outline.setStrokeWidth(3);
        outline.setColor(Color.WHITE);
    }

    public Bitmap createBlurBitmap(int radius) {
        Bitmap src = EditorConfig.backgroundBitmap;
        GaussianBlur blur = new GaussianBlur();
        blur.setRadius(radius);
        // The blur reads backgroundBitmap into packed pixels, blurs them horizontally and then
        // vertically, and rebuilds a bitmap of the same size; radius 5, for example, gives an
        // 11-tap kernel with sigma 2.5.
        return Bitmap.createBitmap(blur.blurPixels(BitmapPixels.toPixels(src), src.getWidth(), src.getHeight()),
                src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
    }

    public void setFocusRect(int x, int y, int width, int height) {
        // Width and height are added to the corner, so setFocusRect(10, 20, 100, 50) gives the
        // rectangle from 10,20 to 110,70.
        focusRect.set(x, y, x + width, y + height);
        invalidate();
    }

    public void setHideRect(boolean hide) {
        hideRect = hide;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        Path area = new Path();
        if (isRect) {
            area.addRect(focusRect, Path.Direction.CW);
        } else {
            area.addOval(focusRect, Path.Direction.CW);
        }
        // save and restore keep the clip to the bitmap draw, so the outline drawn afterwards is
        // not cut at the area's edge.
        canvas.save();
        canvas.clipPath(area);
        // The photo is drawn unscaled at 0,0, so view coordinates match backgroundBitmap pixels.
        canvas.drawBitmap(EditorConfig.backgroundBitmap, 0, 0, null);
        canvas.restore();
        if (!hideRect) {
            canvas.drawPath(area, outline);
        }
    }
}

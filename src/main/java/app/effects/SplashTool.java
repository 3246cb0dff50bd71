/*
 * Colour splash: the constructor makes a greyscale copy of EditorConfig.previewBitmap and shows a
 * mutable copy of that grey image in imageView. Each drawStroke call, made by EditorDrawView when
 * a stroke ends, stamps circles at the recorded points with a shader of either the colour photo or
 * the grey one. All state is static, so strokes reach the most recently built tool, and drawStroke
 * needs a constructor to have run first.
 */
package app.effects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.ImageView;

import app.editor.EditorConfig;
import app.geom.OverlayItem;

/**
 * Colour splash: the photo turns grey, and strokes paint its colour back (free colour) or paint
 * grey again (remove colour).
 */
public class SplashTool {

    public static ImageView imageView;
    public static Bitmap colorBitmap, grayBitmap, result;
    public static boolean freeColor = true;

    public SplashTool(Context ctx, ImageView imgView) {
        imageView = imgView;
        colorBitmap = EditorConfig.previewBitmap;
        grayBitmap = Bitmap.createBitmap(colorBitmap.getWidth(), colorBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        new Canvas(grayBitmap).drawBitmap(colorBitmap, 0, 0, paint);
        // result is a separate copy, so grayBitmap stays untouched as the source for painting grey
        // back.
        result = grayBitmap.copy(Bitmap.Config.ARGB_8888, true);
        imageView.setImageBitmap(result);
    }

    public void setFreeColor(boolean free) {
        freeColor = free;
    }

    // Paints the points of EditorConfig.overlayItems and clears them.
    public static void drawStroke() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The shader samples the source at the same coordinates as the circle, so each circle
        // copies exactly the photo pixels beneath it.
        paint.setShader(new BitmapShader(freeColor ? colorBitmap : grayBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Canvas canvas = new Canvas(result);
        for (OverlayItem p : EditorConfig.overlayItems) {
            // The radius is half the stroke width: a strokeWidth of 20 stamps circles of radius 10
            // at each touch point.
            canvas.drawCircle(p.x, p.y, EditorConfig.strokeWidth / 2f, paint);
        }
        EditorConfig.overlayItems.clear();
        imageView.setImageBitmap(result);
        imageView.invalidate();
    }
}

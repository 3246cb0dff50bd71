package app.effects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;

import app.editor.EditorConfig;
import app.geom.OverlayItem;

/**
 * Spot heal: each stroke point is covered with a disc of the average colour around it, the disc
 * EditorConfig.brushSize pixels across.
 */
public class SpotHealTool {

    public static ImageView imageView;
    public static Bitmap result;

    public SpotHealTool(Context ctx, ImageView imgView) {
        imageView = imgView;
        // Healing samples result itself, so discs already drawn feed into later averages.
        result = EditorConfig.previewBitmap.copy(Bitmap.Config.ARGB_8888, true);
        imageView.setImageBitmap(result);
    }

    // Heals the points of EditorConfig.overlayItems and clears them.
    public static void drawStroke() {
        int size = EditorConfig.brushSize;
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        for (OverlayItem p : EditorConfig.overlayItems) {
            // The sample square reaches size pixels each way, clamped to the bitmap. With
            // brushSize 20 it samples up to 40x40 round a disc 20 across.
            int left = Math.max(0, Math.min(result.getWidth() - 1, (int) p.x - size));
            int top = Math.max(0, Math.min(result.getHeight() - 1, (int) p.y - size));
            int w = Math.min(2 * size, result.getWidth() - left);
            int h = Math.min(2 * size, result.getHeight() - top);
            // scaling the area round the point down to one pixel averages it
            paint.setColor(Bitmap.createScaledBitmap(Bitmap.createBitmap(result, left, top, w, h), 1, 1, true).getPixel(0, 0));
            canvas.drawCircle(p.x, p.y, size / 2f, paint);
        }
        // Cleared so the next stroke does not heal these points again.
        EditorConfig.overlayItems.clear();
        imageView.setImageBitmap(result);
        imageView.invalidate();
    }
}

package app.effects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;

import app.editor.EditorConfig;

/**
 * Blemish brush for gestures: gives a patch of the rectangle's size filled with the average colour
 * of EditorConfig.previewBitmap round the rectangle, reach pixels each way.
 */
public class BrushRenderer {

    public BrushRenderer(Context ctx) {
    }

    public Bitmap renderBrush(RectF rect, int reach) {
        Bitmap src = EditorConfig.previewBitmap;
        // Clamping keeps the sample's origin inside the bitmap, even when the rectangle lies
        // partly off it.
        int left = Math.max(0, Math.min(src.getWidth() - 1, (int) rect.left - reach));
        int top = Math.max(0, Math.min(src.getHeight() - 1, (int) rect.top - reach));
        // Trimmed so the sample never runs past the right or bottom edge.
        int w = Math.min((int) rect.width() + 2 * reach, src.getWidth() - left);
        int h = Math.min((int) rect.height() + 2 * reach, src.getHeight() - top);
        int color = Bitmap.createScaledBitmap(Bitmap.createBitmap(src, left, top, w, h), 1, 1, true).getPixel(0, 0);
        // At least 1x1, since a bitmap cannot be zero pixels wide or high.
        Bitmap patch = Bitmap.createBitmap(Math.max(1, (int) rect.width()), Math.max(1, (int) rect.height()), Bitmap.Config.ARGB_8888);
        patch.eraseColor(color);
        return patch;
    }
}

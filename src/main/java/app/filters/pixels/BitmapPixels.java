package app.filters.pixels;

import android.graphics.Bitmap;

/**
 * Reads a bitmap into a packed ARGB array, row by row.
 */
public class BitmapPixels {

    public static int[] toPixels(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        // A stride of width packs the rows back to back, so pixel (x, y) is at y * width + x.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return pixels;
    }
}

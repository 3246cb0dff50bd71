package app.effects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import app.editor.EditorConfig;

/**
 * The seek-bar adjustments. Each one starts from the photo the tool was opened on
 * (EditorConfig.previewBitmap when this object is built), so a new seek-bar position replaces the
 * last result instead of adding to it. Progress runs 0..100 with 50 as "no change".
 */
public class ImageEffects {

    public Context context;
    public Bitmap source;

    public ImageEffects(Context context) {
        this.context = context;
        // Taken once, so a later change to EditorConfig.previewBitmap is not seen by this object.
        source = EditorConfig.previewBitmap;
    }

    // Scales all three channels: 0 halves the light, 100 doubles it.
    public Bitmap adjustExposure(int progress) {
        // For example, progress 75 gives 2^0.5, about 1.41, and 50 gives 1.
        float scale = (float) Math.pow(2, (progress - 50) / 50f);
        ColorMatrix cm = new ColorMatrix();
        cm.setScale(scale, scale, scale, 1);
        return applyMatrix(cm, 255);
    }

    /**
     * Scales red, green and blue by the given factors and lays the result over the photo at
     * 1/depth strength.
     */
    public Bitmap applyColorBlend(int depth, double red, double green, double blue) {
        ColorMatrix cm = new ColorMatrix();
        cm.setScale((float) red, (float) green, (float) blue, 1);
        // depth 1 gives full strength and 2 gives alpha 127; depth 0 throws ArithmeticException.
        return applyMatrix(cm, 255 / depth);
    }

    public Bitmap adjustSaturationLevel(int progress) {
        ColorMatrix cm = new ColorMatrix();
        // 0 gives grey, 50 leaves the photo unchanged and 100 doubles the saturation.
        cm.setSaturation(progress / 50f);
        return applyMatrix(cm, 255);
    }

    // Adds -100..100 to every channel.
    public Bitmap adjustBrightness(int progress) {
        // For example, progress 80 adds 60.
        float offset = (progress - 50) * 2;
        ColorMatrix cm = new ColorMatrix();
        cm.set(new float[]{
                1, 0, 0, 0, offset,
                0, 1, 0, 0, offset,
                0, 0, 1, 0, offset,
                0, 0, 0, 1, 0});
        return applyMatrix(cm, 255);
    }

    // Above 50 warms the photo (more red, less blue), below 50 cools it.
    public Bitmap applyColorTemperature(int progress) {
        // t runs -0.5..0.5, so progress 100 scales red by 1.5 and blue by 0.5.
        float t = (progress - 50) / 100f;
        ColorMatrix cm = new ColorMatrix();
        cm.setScale(1 + t, 1, 1 - t, 1);
        return applyMatrix(cm, 255);
    }

    private Bitmap applyMatrix(ColorMatrix cm, int alpha) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // The plain photo goes down first, so an alpha below 255 blends the filtered copy with the
        // original rather than with transparency.
        canvas.drawBitmap(source, 0, 0, null);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        paint.setAlpha(alpha);
        canvas.drawBitmap(source, 0, 0, paint);
        return result;
    }
}

package app.effects;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import com.sysaza.videocollagemaker.R;

import app.filter.color.ColorTransform;
import app.filters.GaussianBlur;
import app.filters.pixels.BitmapPixels;

@SuppressWarnings("ALL")
public class PhotoFilter {

    public int width;       // Bitmap width
    public int height;      // bitmap height
    public Context context;        // context
    public Paint paint;    // bitmap paint
    public Bitmap sourceBitmap;  // source bitmap
    public Bitmap resultBitmap = null; // result bitmap

    /** Class constructor with a bitmap image as a parameter to it */
    public PhotoFilter(Context context, Bitmap sourceBitmap) {
        this.context = context;
        // Each instance keeps its own source bitmap, and width and height are read from it once
        // here.
        this.sourceBitmap = sourceBitmap;
        width = this.sourceBitmap.getWidth();
        height =  this.sourceBitmap.getHeight();
        paint = new Paint();
        // This alpha only affects this instance's paint field; the filters below build their own
        // Paint objects.
        paint.setAlpha(200);
    }

    /** Applies the given effect filter to the bitmap 
     * 
     * @param filterNo the filter to apply
     * @return filtered bitmap
     */
    @SuppressWarnings("deprecation")
    @TargetApi(11)
    public Bitmap applyFilter(int filterNo) {

        Bitmap bitmap = null;
        ColorMatrix colorMatrix = new ColorMatrix();
        // Sized to the full image up front; cases 9, 10, 13 and 14 replace it with the array
        // returned by BitmapPixels.
        int[] pixels = new int[width * height];

        switch (filterNo) {
            case 0: // Grayscale
                colorMatrix.setSaturation(0);
                bitmap = applyColorMatrix(colorMatrix, null);
                break;

            case 1: // Noise and vignette
                bitmap = applyVignette(sourceBitmap);
                break;

            case 2: // White Warm
                colorMatrix.set(new float[]{
                        1, 0, 0, 0, 0,
                        0, 1, 0, 0, 0,
                        1.0f, 0, 0, 0, 0,
                        0, 0, 0, 1, 0});

                // The matrix result becomes the input of the vignette, so both effects stack.
                resultBitmap = applyColorMatrix(colorMatrix, null);
                bitmap = applyVignette(resultBitmap);
                break;

            case 3: // Cool Blue
                colorMatrix.set(new float[]{
                        1, 0, 0, 0, 0,
                        0, 1, 0, 0, 0,
                        1, 1, 1.0f, 0, 0,
                        0, 0, 0, 1, 0});
                // drawEdgeShadows stores its output in resultBitmap and leaves bitmap null, so the
                // shared step at the end applies this matrix on top of the shaded copy.
                drawEdgeShadows();
                break;

            case 4: // Cool Green
                colorMatrix.set(new float[]{
                        1, 0, 0, 0, 0,
                        0, 1, 1, 0, 0,
                        0, 0, 1.0f, 0, 0,
                        0, 0, 0, 1, 0});
                drawEdgeShadows();
                break;
                
            case 5: // Gradient Overlay
            	applyGradientOverlay();
            	// Returns before the shared color matrix step, so the gradient overlay is returned
            	// unchanged.
            	return resultBitmap;

            case 6: // Darker Blues
                colorMatrix.set(new float[]{
                        1, 0, 1, 0, 0,
                        0, 1, 0, 0, 0,
                        0, 0, 1.0f, 0, 0,
                        0, 0, 0, 1, 0});
                drawEdgeShadows();
                break;

            case 7: // Color Noise Filter
                bitmap = applyColorNoise(sourceBitmap);
                break;

            case 8: // Scaled down green and blue
                colorMatrix.set(new float[]{
                        0.8f, 0, 0, 0, 0,
                        0, 0.5f, 0, 0, 0,
                        0, 0, 0.5f, 0, 0,
                        0, 0, 0, 1.0f, 0});

                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);

                Paint paint = new Paint();
                paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
                canvas.drawBitmap(sourceBitmap, 0, 0, paint);
                break;

            case 9: // Blur, then color matrix
                GaussianBlur blur = new GaussianBlur();
                // toFraction(150) gives a radius of 1.5.
                blur.setRadius(toFraction(150));
                pixels = BitmapPixels.toPixels(sourceBitmap);
                // The blurred image goes into resultBitmap, and the shared step at the end applies
                // the matrix below to it.
                resultBitmap = Bitmap.createBitmap(blur.blurPixels(pixels, width, height), width, height, Bitmap.Config.ARGB_8888);

                colorMatrix.set(new float[]{
                        1, 0, 1, 0, 0,
                        0, 1, 0, 0, 0,
                        0, 0, 1.0f, 0, 0,
                        0, 0, 0, 1, 0});
                break;

            case 10: // Incolorable Color Filter
                ColorTransform colorTransform = new ColorTransform();
                pixels = BitmapPixels.toPixels(sourceBitmap);
                bitmap = Bitmap.createBitmap(colorTransform.apply(pixels, width, height), width, height, Bitmap.Config.ARGB_8888);
                break;

            case 11: // Reflection Filter
                bitmap = createReflection();
                break;

            case 12: // Glow Out Filter
                bitmap = createGlow(true);
                break;

            case 13: // Glow Filter
                colorMatrix.setSaturation(1);
                // RGB_565 drops the alpha channel, so transparent areas of the source come out
                // opaque in this copy.
                Bitmap saturated = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                canvas = new Canvas(saturated);
                paint = new Paint();
                paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
                canvas.drawBitmap(sourceBitmap, 0, 0, paint);
                blur = new GaussianBlur();
                blur.setRadius(toFraction(150));
                pixels = BitmapPixels.toPixels(saturated);
                resultBitmap = Bitmap.createBitmap(blur.blurPixels(pixels, width, height), width, height, Bitmap.Config.ARGB_8888);
                // The -2 offsets darken each color channel slightly on the 0 to 255 scale.
                colorMatrix.set(new float[]{
                        1, 0, 0, 0, -2,
                        0, 1, 0, 0, -2,
                        0, 0, 1.0f, 0, -2,
                        0, 0, 0, 1, 0});
                break;

            case 14: // Super Shine
                blur = new GaussianBlur();
                blur.setRadius(toFraction(180));
                pixels = BitmapPixels.toPixels(sourceBitmap);
                // RGB_565 here gives this result a different format from the blur in cases 9 and
                // 13.
                resultBitmap = Bitmap.createBitmap(blur.blurPixels(pixels, width, height), width, height, Bitmap.Config.RGB_565);
                colorMatrix.set(new float[]{
                        1, 0, 0, 0, 0,
                        0, 1, 0, 0, 0,
                        1, 1, 1.0f, 0, 0,
                        0, 0, 0, 1, 0});
                break;

            case 15: // Old Effect
                // A fifth row is passed here, while every other case passes four rows of five.
                colorMatrix.set(new float[]{
                        .393f, .769f, .189f, 0, 0,
                        .349f, .686f, .168f, 0, 0,
                        .272f, .534f, .131f, 0, 0,
                        0, 0, 0, 1, 0,
                        0, 0, 0, 0, 1});
                drawEdgeShadows();
                break;

            default:
                // Unknown filter numbers return the previous result, which is null if no filter
                // has run yet.
                return resultBitmap;
        }
        
        // Filters that already produced their bitmap skip the color matrix step
        if (bitmap == null) {
        	// A non-null second argument tells applyColorMatrix to read from the resultBitmap
        	// field, so the cases above that set resultBitmap get it as their input.
        	bitmap = applyColorMatrix(colorMatrix, resultBitmap);
        }
        
        resultBitmap = bitmap;
        return resultBitmap;
    }

    /** 
     * Create the reflection of the image
     * @return bitmap reflected image in a new bitmap
     */
    public Bitmap createReflection() {

        // Reflection maxWidth and reflectionHeight
        int reflectionWidth = width;
        // Integer division: an odd height such as 101 gives a 50 pixel reflection taken from rows
        // 50 to 99.
        int reflectionHeight = height / 2;

        // The gap we want between the reflection and the original image
        final int reflectionGap = 4;

        // Create a Bitmap with the flip matrix applied to it.
        // We only want the bottom half of the image.
        Matrix matrix = new Matrix();
        matrix.preScale(1, -1);
        Bitmap reflectionImage = Bitmap.createBitmap(sourceBitmap, 0, height / 2, reflectionWidth, reflectionHeight, matrix, false);

        // Create a new bitmap with same width but taller to fit reflection
        Bitmap bitmapWithReflection = Bitmap.createBitmap(reflectionWidth, (height + reflectionHeight), Bitmap.Config.ARGB_8888);

        // Create a new Canvas with the bitmap that's big enough for the image plus gap plus reflection
        Canvas canvas = new Canvas(bitmapWithReflection);

        // Draw in the original image
        canvas.drawBitmap(sourceBitmap, 0, 0, null);

        // Draw in the gap
        Paint defaultPaint = new Paint();
        // The output is height + height / 2 tall, so the 4 pixel gap pushes the last 4 rows of the
        // reflection past the bottom edge.
        canvas.drawRect(0, height, reflectionWidth, height + reflectionGap, defaultPaint);

        // Draw in the reflection
        canvas.drawBitmap(reflectionImage, 0, height + reflectionGap, null);

        // Create a shader that is a linear gradient that covers the reflection
        Paint paint = new Paint();
        // The gradient fades from 0x70 alpha to 0 down the reflection, and DST_IN keeps only that
        // much of the pixels already drawn there.
        LinearGradient shader = new LinearGradient(
                0, sourceBitmap.getHeight(), 0, bitmapWithReflection.getHeight() + reflectionGap, 0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP
        );
        // Set the paint to use this shader (linear gradient)
        paint.setShader(shader);
        // Set the Transfer mode to be porter duff and destination in
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // Draw a rectangle using the paint with our linear gradient
        canvas.drawRect(0, height, width, bitmapWithReflection.getHeight() + reflectionGap, paint);

        return bitmapWithReflection;
    }

    /** 
     * Create a glow using the aplha channel
     * @param pure also draw a blurred copy of the alpha mask
     * @return glowing bitmap
     */
    @SuppressLint("NewApi")
    public Bitmap createGlow(boolean pure) {
        // The copy uses the source config, so the alpha mask drawn below can only show where that
        // config stores alpha.
        Bitmap bitmap = Bitmap.createBitmap(width, height, sourceBitmap.getConfig());
        Paint paint = new Paint();
        Canvas canvas = new Canvas(bitmap);
        Bitmap alpha = sourceBitmap.extractAlpha();
        canvas.drawBitmap(sourceBitmap, 0, 0, paint);

        paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
        paint.setColor(Color.BLACK);
        canvas.drawBitmap(alpha, 0, 0, paint);

        if (pure) {
            // The mask filter is added to the same paint after the first alpha draw, so only the
            // second draw is blurred.
            paint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));

            paint.setAlpha(100);
            canvas.drawBitmap(alpha, 0, 0, paint);
        }
        return bitmap;
    }

    /** 
     * Apply Color Noise 
     * @param bmp source bitmap
     * @return noise applied bitmap
     */
    public final Bitmap applyColorNoise(Bitmap bmp) {

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // The noise drawable is decoded at its own size, and CLAMP stretches its edge pixels over
        // any area it does not cover.
        Bitmap noise = BitmapFactory.decodeResource(context.getResources(), R.drawable.noise_img, opts);
        int w = bmp.getWidth(), h = bmp.getHeight();
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // The black base makes SCREEN add each layer's light: red from the photo, then green from
        // the noise.
        result.eraseColor(Color.BLACK);

        Paint photoPaint = new Paint();
        photoPaint.setShader(new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        photoPaint.setColorFilter(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY));
        photoPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));

        Paint noisePaint = new Paint();
        noisePaint.setShader(new BitmapShader(noise, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        noisePaint.setColorFilter(new PorterDuffColorFilter(Color.GREEN, PorterDuff.Mode.MULTIPLY));
        noisePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));

        Canvas tempCanvas = new Canvas(result);
        tempCanvas.drawRect(0, 0, w, h, photoPaint);
        tempCanvas.drawRect(0, 0, w, h, noisePaint);
        return result;
    }

    /** 
     * Apply Vignette
     * @param bmp source bitmap
     * @return Vignette applied bitmap
     */
    @SuppressLint("NewApi")
    public final Bitmap applyVignette(Bitmap bmp) {

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap noise = BitmapFactory.decodeResource(context.getResources(), R.drawable.noise_img, opts);
        Bitmap vignette = BitmapFactory.decodeResource(context.getResources(), R.drawable.vignetee, opts);
        int w = bmp.getWidth(), h = bmp.getHeight();
        // Output size follows the bitmap passed in, not the width and height fields.
        Bitmap result = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);

        Paint photoPaint = new Paint();
        photoPaint.setShader(new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        photoPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));

        Paint noisePaint = new Paint();
        noisePaint.setAlpha(120);
        noisePaint.setShader(new BitmapShader(noise, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        noisePaint.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#E53D37"), PorterDuff.Mode.SRC_ATOP));
        noisePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));

        Paint vignettePaint = new Paint();
        vignettePaint.setShader(new BitmapShader(vignette, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        vignettePaint.setAlpha(120);
        vignettePaint.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#E3DFC4"), PorterDuff.Mode.SRC_ATOP));
        vignettePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));

        Canvas tempCanvas = new Canvas(result);
        tempCanvas.drawRect(0, 0, w, h, photoPaint);
        tempCanvas.drawRect(0, 0, w, h, noisePaint);
        tempCanvas.drawRect(0, 0, w, h, vignettePaint);
        return result;
    }

    /** 
     * Convenience function to convert int to float
     * @param x value in percent
     * @return x divided by 100
     */
    public final float toFraction(int x) {
        return ((float) x / 100f);
    }

    /** 
     * Apply Gradient to the bitmap
     */
    public void applyGradientOverlay() {
    	// Five colors match five stop positions; before the 0.2 stop the first color is held.
    	int colors[] = new int[]{Color.parseColor("#FFD900"), Color.parseColor("#FF5300"), Color.parseColor("#FF0D00"),
                Color.parseColor("#AD009F"), Color.parseColor("#1924B1")};

    	float positions[] = {0.2f, 0.4f, 0.6f, 0.8f, 1.0f};
        if (resultBitmap != null) {
			resultBitmap = null;
		}
        // Each call replaces resultBitmap with a fresh mutable copy of the source, so the overlay
        // never stacks on an earlier filter.
        resultBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(resultBitmap);
		LinearGradient grad = new LinearGradient(0, 0, 0, canvas.getHeight(), colors, positions, Shader.TileMode.CLAMP);
		
		Paint rectPaint = new Paint();
        rectPaint.setStyle(Paint.Style.FILL);
        rectPaint.setAlpha(110);
        rectPaint.setShader(grad);
        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), rectPaint);
    }
    
    /** 
     * Shadow edges of the bitmap
     * */
    public void drawEdgeShadows() {
		if (resultBitmap != null) {
			resultBitmap = null;
		}
		// Starts from a fresh copy of the source, dropping any earlier result.
		resultBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(resultBitmap);
		
		// Gradients fading in from the left and top edges
		LinearGradient leftShade = new LinearGradient(0, height / 2, (width / 5) / 2, height / 2, Color.BLACK, Color.TRANSPARENT, Shader.TileMode.CLAMP);
		LinearGradient topShade = new LinearGradient(width / 2, 0, width / 2, height / 5, Color.BLACK, Color.TRANSPARENT, Shader.TileMode.CLAMP);
		
		// Gradients fading in from the right and bottom edges
		LinearGradient rightShade = new LinearGradient(width, height / 2, width - width / 5, height / 2, Color.BLACK, Color.TRANSPARENT, Shader.TileMode.CLAMP);
		LinearGradient bottomShade = new LinearGradient(width / 2, height, width / 2, height - (height / 5), Color.BLACK, Color.TRANSPARENT, Shader.TileMode.CLAMP);
		
		Paint gradPaint = new Paint();
		gradPaint.setShader(leftShade);
		gradPaint.setAntiAlias(true);
		gradPaint.setDither(true);
		gradPaint.setAlpha(125);
		canvas.drawRect(new RectF(new Rect(0, 0, width / 5, height)), gradPaint);
		
		gradPaint.setShader(topShade);
		canvas.drawRect(new RectF(new Rect(0, 0, width, height / 5)), gradPaint);
		
		gradPaint.setShader(rightShade);
		// Left and right are given as width and width minus a fifth; RectF keeps them in that
		// order, not sorted.
		canvas.drawRect(new RectF(new Rect(width, 0, width - (width / 5), height)), gradPaint);
		
		gradPaint.setShader(bottomShade);
		canvas.drawRect(new RectF(new Rect(0, height - (height / 5), width, height)), gradPaint);
	}
	
	/** 
	 * Apply a color matrix to a bitmap
	 * @param cm color matrix settings you want to apply
	 * @param bmp source bitmap
	 * @return filtered bitmap
	 */
	public Bitmap applyColorMatrix(ColorMatrix cm, Bitmap bmp) {
        Bitmap filtered = null;
        // The output is always RGB_565, so any transparency is lost whatever the input was.
        filtered = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(filtered);

        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        if (bmp != null) {
            // Only null versus non-null matters: when bmp is not null, the instance field
            // resultBitmap is drawn, not bmp itself.
            canvas.drawBitmap(this.resultBitmap, 0, 0, paint);
        } else {
            canvas.drawBitmap(sourceBitmap, 0, 0, paint);
        }

        return filtered;
    }

}

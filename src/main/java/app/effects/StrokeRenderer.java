/*
 * Paints corrective strokes over the editor's background bitmap. A StrokeTask turns the touch
 * points in EditorConfig.overlayItems into a dense pixel path. renderPoints then stamps round tips
 * along that path, each sampled from the background with strongly red pixels toned down. State is
 * shared through static fields, so the constructor must run first to set the target ImageView and
 * seed backgroundBitmap from the preview. Each render becomes the new background, so strokes build
 * on one another, and the point list and overlayItems are both emptied afterward.
 */
package app.effects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.util.ArrayList;

import app.editor.EditorConfig;
import app.geom.OverlayItem;

public class StrokeRenderer {

    public static Paint brushPaint;
    public static ImageView imageView;

    public StrokeRenderer(Context ctx, ImageView imgView) {
        imageView = imgView;
        // Strokes start from a snapshot of the preview taken when this renderer is built.
        EditorConfig.backgroundBitmap = EditorConfig.previewBitmap;
    }

    public static void renderPoints() {

        Bitmap bitmap = Bitmap.createBitmap(EditorConfig.backgroundBitmap.getWidth(), EditorConfig.backgroundBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(EditorConfig.backgroundBitmap, 0, 0, null);

        // Only every fourth path point is stamped, starting at index 1, so a one-point path draws
        // nothing. Each tip is drawn with its top-left corner at the point, the same spot it was
        // sampled from.
        for(int i = 1; i<points.size(); i+=4) {
            float x = points.get(i).x;
            float y = points.get(i).y;
            Bitmap brushTip = createBrushTip(x ,y);
            canvas.drawBitmap(brushTip, x, y, brushPaint);
        }
        imageView.setImageBitmap(bitmap);
        // The result is the base of the next stroke, so earlier repairs stay.
        EditorConfig.backgroundBitmap = bitmap;
        points.clear();
    }

    public static ArrayList<OverlayItem> points = new ArrayList<OverlayItem>();
    /**
     * Bresenham line walk that appends every integer point from (x0,y0) to (x1,y1), both ends
     * included, so ax+1 points are added. Example (0,0) to (3,1): ax=3, ay=1, and error starts at
     * 1 and reaches 3 on the second step, giving (0,0), (1,0), (2,1), (3,1). Consecutive segments
     * repeat their shared point.
     */
    public static void addLinePoints(int x0, int y0, int x1, int y1){
        int dx = x1 - x0;
        int dy = y1 - y0;

        int sx = dx < 0 ? -1 : dx > 0 ? 1 : 0;
        int sy = dy < 0 ? -1 : dy > 0 ? 1 : 0;

        dx = Math.abs(dx);
        dy = Math.abs(dy);
        // xx, yx: step along the major axis when no diagonal step is taken
        int xx, yx, ax, ay;
        if (dx <= dy) {
            xx = 0;
            yx = sy;
            ax = dy;
            ay = dx;
        } else {
            xx = sx;
            yx = 0;
            ax = dx;
            ay = dy;
        }


        for (int i = 0, error = ax >> 1; i <= ax; i++) {
            Log.i("Point", "x "+x0+" y"+ y0);
            points.add(new OverlayItem(x0, y0));
            error += ay;
            if (error >= ax) {
                error -= ax;
                x0 += sx;
                y0 += sy;
            } else {
                x0 += xx;
                y0 += yx;
            }
        }
    }


    public static Bitmap createBrushTip(float curX, float curY) {

        int strokeWidth = EditorConfig.strokeWidth;
        Bitmap bitmap = Bitmap.createBitmap(strokeWidth, strokeWidth, Bitmap.Config.ARGB_8888);
        Canvas srcCanvas = new Canvas(bitmap);
        // Negative offsets shift the background so the strokeWidth-square patch starting at (curX,
        // curY) lands in this bitmap; any part beyond the background's edge stays transparent.
        srcCanvas.drawBitmap(EditorConfig.backgroundBitmap, -curX, -curY, null);

        int pixels[] = new int[bitmap.getWidth()*bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());

        for(int i = 0; i<pixels.length; i++) {

            int g = pixels[i] >> 8 & 0xFF;
            int b = pixels[i] & 0xFF;
            int greenBlueAverage = (g+b)/2;
            int r = pixels[i] >> 16 & 0xFF;
            // A pixel whose red exceeds 1.5 times the green-blue average gets that average as its
            // red. For example, r=200, g=60, b=80 gives 200/70 ≈ 2.86, so red becomes 70. If green
            // and blue are both zero, any nonzero red divides to infinity and the pixel is
            // replaced too.
            float redRatio = (float)r/(float)greenBlueAverage;
            if(redRatio>1.5f) pixels[i] = Color.rgb(greenBlueAverage, g, b);
        }

        bitmap.setPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());

        BitmapShader shader;
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Paint circlePaint = new Paint();
        circlePaint.setShader(shader);

        circlePaint.setAntiAlias(true);
        Bitmap tip = Bitmap.createBitmap(strokeWidth, strokeWidth, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tip);

        // The circle is drawn with the repaired patch as its shader onto a clear bitmap, so the
        // tip is round and its corners stay transparent.
        canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2, bitmap.getWidth() / 2, circlePaint);
        return tip;
    }

    public static class StrokeTask extends AsyncTask<Void, Void, Bitmap> {

        public int lastX = 0, lastY = 0;

        @Override
        public void onPreExecute() {
            // Needs at least one overlay item; the first one is the stroke's start point.
            lastX = (int)EditorConfig.overlayItems.get(0).x;
            lastY = (int)EditorConfig.overlayItems.get(0).y;
        }

        @Override
        public Bitmap doInBackground(Void... voids) {

            for(int i=1; i<EditorConfig.overlayItems.size(); i++){
                int x1 = (int)EditorConfig.overlayItems.get(i).x;
                int y1 = (int)EditorConfig.overlayItems.get(i).y;
                addLinePoints(lastX, lastY, x1, y1);
                lastX = x1;
                lastY = y1;
            }
            return null;
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            // Runs on the UI thread after the path is built, since it updates the ImageView;
            // clearing overlayItems afterward readies the next stroke.
            renderPoints();
            EditorConfig.overlayItems.clear();
        }
    }
}

/*
 * Robolectric tests for the photo effects: PhotoFilter's sixteen filters, GaussianBlur on a raw
 * pixel array, ImageTransform's rotation and mirroring, StrokeRenderer's line stepping, and the
 * red-eye brush driven by touches on EditorDrawView. Several pieces share static state in
 * EditorConfig (previewBitmap, strokeWidth, overlayItems) and in StrokeRenderer.points, so each
 * test sets what it reads first. The red-eye tests then pump the main looper until overlayItems
 * drains.
 */
package app.effects;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.editor.EditorConfig;
import app.filters.GaussianBlur;
import app.geom.OverlayItem;

@RunWith(RobolectricTestRunner.class)
public class EffectsRulesTest {

    /**
     * The two colours differ in every channel, and the single yellow pixel at (0,0) shows where
     * that corner ends up after a rotation or mirror.
     */
    static final int BLUE = 0xFF3060A0, YELLOW = 0xFFE0C020;

    // blue, with a yellow mark in the top-left corner
    static Bitmap marked(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(BLUE);
        b.setPixel(0, 0, YELLOW);
        return b;
    }

    @Test
    public void everyFilterGivesABitmapAndAllButReflectionChangeTheColours() {
        Bitmap src = marked(40, 30);
        PhotoFilter filter = new PhotoFilter(RuntimeEnvironment.getApplication(), src);
        for (int i = 0; i < 16; i++) {
            Bitmap b = filter.applyFilter(i);
            assertNotNull("filter " + i, b);
            assertEquals(40, b.getWidth());
            // Reflection adds half the height, 30 + 15 = 45 rows, and keeps the original top part,
            // so the centre pixel stays blue.
            if (i == 11) { // reflection: the photo as it was, with its lower half mirrored below
                assertEquals(45, b.getHeight());
                assertEquals(BLUE, b.getPixel(20, 15));
            } else {
                assertEquals(30, b.getHeight());
                assertNotEquals("filter " + i, BLUE, b.getPixel(20, 15));
            }
        }
        // Filter 0 is expected to give grey: red and blue within 8 of each other.
        int gray = filter.applyFilter(0).getPixel(20, 15);
        assertEquals(Color.red(gray), Color.blue(gray), 8);
    }

    // a filter built for another photo leaves the first one on its own photo
    @Test
    public void aSecondFilterLeavesTheFirstOnItsOwnPhoto() {
        PhotoFilter first = new PhotoFilter(RuntimeEnvironment.getApplication(), marked(40, 30));
        int gray = first.applyFilter(0).getPixel(20, 15);
        Bitmap other = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        other.eraseColor(YELLOW);
        // A new filter on a different yellow photo must not change what the first filter works on.
        // (5,5) is blue like the centre, so both give the same grey.
        new PhotoFilter(RuntimeEnvironment.getApplication(), other);
        Bitmap b = first.applyFilter(0);
        assertEquals(gray, b.getPixel(20, 15));
        assertEquals(gray, b.getPixel(5, 5));
    }

    @Test
    public void blurSpreadsASingleBrightPixel() {
        int[] px = new int[25];
        java.util.Arrays.fill(px, 0xFF000000);
        // Index 12 is the centre (2,2) of the 5x5 grid; 11, 13, 7 and 17 are its four side
        // neighbours, 6 is a diagonal, and 10 is two cells left.
        px[12] = 0xFFFFFFFF;
        GaussianBlur blur = new GaussianBlur();
        blur.setRadius(1.5f);
        int[] out = blur.blurPixels(px, 5, 5);
        int centre = Color.red(out[12]), side = Color.red(out[11]), corner = Color.red(out[6]);
        assertTrue(centre < 255 && centre > side && side > corner && corner > 0);
        assertTrue(Color.red(out[10]) > 0);
        assertEquals(side, Color.red(out[7]));
        assertEquals(side, Color.red(out[13]));
        assertEquals(side, Color.red(out[17]));
        int sum = 0;
        for (int p : out) {
            sum += Color.red(p);
            assertEquals(255, Color.alpha(p));
        }
        // The reds should add up to about the one white pixel's 255, so the blur spreads
        // brightness without gaining or losing much.
        assertEquals(255, sum, 12);
    }

    @Test
    public void rotationSwapsTheSidesAndFlipsMirrorPixels() {
        EditorConfig.previewBitmap = marked(4, 2);
        // The 4x2 source becomes 2x4. Under rotation 1, yellow moves from top-left to top-right
        // (1,0), a quarter turn clockwise. Under rotation 2 it moves to bottom-left (0,3).
        Bitmap right = ImageTransform.getRotatedBitmap(1), left = ImageTransform.getRotatedBitmap(2);
        assertEquals(2, right.getWidth());
        assertEquals(4, right.getHeight());
        assertEquals(YELLOW, right.getPixel(1, 0));
        assertEquals(2, left.getWidth());
        assertEquals(YELLOW, left.getPixel(0, 3));
        ImageTransform t = new ImageTransform(RuntimeEnvironment.getApplication());
        // Mirror 2 flips left to right, so yellow lands at (3,0); mirror 1 flips top to bottom, so
        // it lands at (0,1).
        assertEquals(YELLOW, t.mirrorBitmap(2).getPixel(3, 0));
        assertEquals(BLUE, t.mirrorBitmap(2).getPixel(0, 0));
        assertEquals(YELLOW, t.mirrorBitmap(1).getPixel(0, 1));
    }

    @Test
    public void lineSteppingAddsEveryPixelFromEndToEnd() {
        // points is static; it is cleared before and after so other tests start empty.
        StrokeRenderer.points.clear();
        StrokeRenderer.addLinePoints(0, 0, 3, 1);
        StrokeRenderer.addLinePoints(0, 0, -1, -3);
        // Both endpoints are included, with one point per step along the longer axis and the other
        // axis rounded. From (0,0) to (3,1) that gives 4 points.
        int[][] want = {{0, 0}, {1, 0}, {2, 1}, {3, 1}, {0, 0}, {0, -1}, {-1, -2}, {-1, -3}};
        assertEquals(want.length, StrokeRenderer.points.size());
        for (int i = 0; i < want.length; i++) {
            OverlayItem p = StrokeRenderer.points.get(i);
            assertEquals(want[i][0], (int) p.x);
            assertEquals(want[i][1], (int) p.y);
        }
        StrokeRenderer.points.clear();
    }

    // red (red > 1.5 x the green-blue average) turns to that average; skin tones and unstroked pixels stay
    @Test
    public void redEyeStrokesRepairOnlyRedPixelsAlongTheStroke() throws Exception {
        Bitmap photo = Bitmap.createBitmap(120, 40, Bitmap.Config.ARGB_8888);
        // Red 200 against a green-blue average of 30: 200 > 45, so stroked pixels become rgb(30,
        // 40, 20). In the band at x 50 to 69 the average is 115, and 150 < 172.5, so that band
        // stays.
        photo.eraseColor(0xFFC82814);
        for (int y = 0; y < 40; y++) for (int x = 50; x < 70; x++) photo.setPixel(x, y, 0xFF96786E);
        EditorConfig.previewBitmap = photo;
        EditorConfig.strokeWidth = 15;
        ImageView iv = new ImageView(RuntimeEnvironment.getApplication());
        // Repaired pixels are read back from iv's drawable.
        new StrokeRenderer(RuntimeEnvironment.getApplication(), iv);
        EditorDrawView view = new EditorDrawView(RuntimeEnvironment.getApplication(), 2);
        stroke(view, 0, 2, 75, 2);
        stroke(view, 90, 2, 100, 2); // a second eye: the first repair stays
        Bitmap b = ((BitmapDrawable) iv.getDrawable()).getBitmap();
        assertNear(Color.rgb(30, 40, 20), b.getPixel(20, 8));
        assertNear(Color.rgb(30, 40, 20), b.getPixel(95, 8));
        // The first stroke crosses the skin band, which keeps its colour.
        assertNear(0xFF96786E, b.getPixel(60, 8));
        assertEquals(0xFFC82814, b.getPixel(20, 30));
        // (20,30) lies below the tip, and (115,8) is past the end of the second stroke.
        assertEquals(0xFFC82814, b.getPixel(115, 8));
    }

    // the brush tip is round: the corners of its square keep their red
    @Test
    public void redEyeBrushTipIsRound() throws Exception {
        Bitmap photo = Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFFC82814);
        EditorConfig.previewBitmap = photo;
        EditorConfig.strokeWidth = 15;
        ImageView iv = new ImageView(RuntimeEnvironment.getApplication());
        new StrokeRenderer(RuntimeEnvironment.getApplication(), iv);
        stroke(new EditorDrawView(RuntimeEnvironment.getApplication(), 2), 0, 2, 40, 2);
        Bitmap b = ((BitmapDrawable) iv.getDrawable()).getBitmap();
        // The tip's 15-pixel square starts at the touch point (0,2), so its centre is near (8,9),
        // while (2,3) lies in the square but outside the circle.
        assertNear(Color.rgb(30, 40, 20), b.getPixel(8, 9)); // the first tip's centre
        assertEquals(0xFFC82814, b.getPixel(2, 3));          // and its top-left corner
    }

    // give or take the rounding of the brush tip's edge
    static void assertNear(int want, int c) {
        assertEquals(Color.red(want), Color.red(c), 2);
        assertEquals(Color.green(want), Color.green(c), 2);
        assertEquals(Color.blue(want), Color.blue(c), 2);
    }

    static void stroke(EditorDrawView v, float x0, float y0, float x1, float y1) throws Exception {
        long t = SystemClock.uptimeMillis();
        // A down, one move at the midpoint, and an up.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 5, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 9, MotionEvent.ACTION_UP, x1, y1, 0));
        // Repairs finish asynchronously; the main looper is idled until overlayItems is empty, and
        // the test fails after 10 seconds.
        long end = System.currentTimeMillis() + 10000;
        while (!EditorConfig.overlayItems.isEmpty()) {
            assertTrue(System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}

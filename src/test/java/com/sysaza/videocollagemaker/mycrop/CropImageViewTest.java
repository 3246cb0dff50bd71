/*
 * Tests the crop view with Robolectric, both through ImageEditorActivity and on its own. photo()
 * builds a gradient in which each pixel's red and green values are its x and y, so the corner
 * pixels of a cropped bitmap tell which region was cut out. The editor tests write a 200x150 PNG
 * and launch the activity with input and output paths. They then open the first tool, pick a
 * ratio, drag the bottom-left corner and press apply twice. The direct tests lay a 200x200 bitmap
 * out at 400x400 and drive it with drags. Edge positions live in the CropEdge constants, which
 * every view shares, so each test reads them right after its own drags.
 */
package com.sysaza.videocollagemaker.mycrop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;

import org.robolectric.RuntimeEnvironment;

import com.sysaza.videocollagemaker.R;
import com.sysaza.videocollagemaker.editorpack.ImageEditorActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.crop.edge.CropEdge;
import app.crop.interpolation.Interpolation;
import app.editor.EditorConfig;

@RunWith(RobolectricTestRunner.class)
public class CropImageViewTest {

    // Pixel (x, y) is rgb(x, y, 0)
    static Bitmap photo(int w, int h) {
        // ARGB_8888 keeps each channel exact through setPixel and getPixel. Coordinates below 256
        // each fit one channel, and the sizes used here stay under that.
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < w; x++)
            for (int y = 0; y < h; y++)
                b.setPixel(x, y, Color.rgb(x, y, 0));
        return b;
    }

    public static ImageEditorActivity openEditor(File out) throws Exception {
        File in = new File(Environment.getExternalStorageDirectory(), "in.png");
        FileOutputStream fos = new FileOutputStream(in);
        // PNG is lossless, so the gradient reaches the editor unchanged; the quality argument is
        // ignored for PNG.
        photo(200, 150).compress(Bitmap.CompressFormat.PNG, 100, fos);
        fos.close();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageEditorActivity.class)
                .putExtra("mpath", in.getPath()).putExtra("outputpath", out.getPath()).putExtra("frmpos", 2);
        // setup() takes the activity through create, start and resume, so its views and fields
        // exist before the test touches them.
        return Robolectric.buildActivity(ImageEditorActivity.class, intent).setup().get();
    }

    public static Bitmap shown(ImageEditorActivity a) {
        // This cast works only while photoView holds a BitmapDrawable.
        return ((BitmapDrawable) a.photoView.getDrawable()).getBitmap();
    }

    @Test
    public void squareCropThroughTheEditor() throws Exception {
        File out = new File(Environment.getExternalStorageDirectory(), "out.jpg");
        ImageEditorActivity a = openEditor(out);
        // Opens the tool whose cropImageView and cropAspectItems are used below.
        a.toolButtons.get(0).performClick();
        // Runs the work posted to the main looper, such as layout, so the crop edges hold real
        // positions before they are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        a.cropAspectItems.get(1).performClick();
        CropImageView v = a.cropImageView;
        float l = CropEdge.LEFT.getPosition(), b = CropEdge.BOTTOM.getPosition();
        // Pulls the bottom-left corner 60 view pixels right and up.
        drag(v, l, b, l + 60, b - 60);
        a.findViewById(R.id.btnApply).performClick();
        // Square starts as x 25..175 of the 200x150 photo; the dragged corner keeps top and right
        Bitmap c = shown(a);
        int w = c.getWidth();
        assertEquals(w, c.getHeight());
        assertTrue(w < 140);
        int x0 = Color.red(c.getPixel(0, 0));
        // The right edge stays at photo x 175, so the left edge is 175 minus the width. For
        // example, a width of 120 gives x0 = 55, within 1.
        assertEquals(175 - w, x0, 1);
        assertEquals(Color.rgb(x0, 0, 0), c.getPixel(0, 0));
        // The bottom-right pixel encodes (x0 + w - 1, w - 1), which shows the top stayed at photo
        // row 0.
        assertEquals(Color.rgb(x0 + w - 1, w - 1, 0), c.getPixel(w - 1, w - 1));
        // The second press writes the result to the output path read below.
        a.findViewById(R.id.btnApply).performClick();
        Bitmap saved = BitmapFactory.decodeFile(out.getPath());
        assertEquals(w, saved.getWidth());
        assertEquals(w, saved.getHeight());
    }

    @Test
    public void eachRatioButtonCropsToTheRatioOnItsLabel() throws Exception {
        File out = new File(Environment.getExternalStorageDirectory(), "out.jpg");
        for (String label : new String[]{" 3:4 ", " 4:5 "}) {
            ImageEditorActivity a = openEditor(out);
            a.toolButtons.get(0).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The labels keep the padding spaces used in ratioNames, because indexOf needs an
            // exact match; with no match it gives -1 and get() throws.
            a.cropAspectItems.get(Arrays.asList(EditorConfig.ratioNames).indexOf(label)).performClick();
            float l = CropEdge.LEFT.getPosition(), b = CropEdge.BOTTOM.getPosition();
            drag(a.cropImageView, l, b, l + 30, b - 40);
            // The first press applies the crop and the second saves it, as in the test above.
            a.applyButton.performClick();
            a.applyButton.performClick();
            Bitmap saved = BitmapFactory.decodeFile(out.getPath());
            String[] ratio = label.trim().split(":");
            // Width should equal height times a/b, within 1 pixel. For 3:4 and a height of 160,
            // that is a width of 120.
            assertEquals(saved.getHeight() * Float.parseFloat(ratio[0]) / Float.parseFloat(ratio[1]), saved.getWidth(), 1f);
        }
    }

    // A 200x200 bitmap shown at twice its size
    static CropImageView view() {
        CropImageView v = new CropImageView(RuntimeEnvironment.getApplication(), null);
        v.setImageBitmap(photo(200, 200));
        // A 400x400 layout shows the 200x200 bitmap at scale 2, so each view coordinate is halved
        // to give a bitmap coordinate.
        v.layout(0, 0, 400, 400);
        return v;
    }

    static void drag(CropImageView v, float x0, float y0, float x1, float y1) {
        // The three events share down time 0 and carry event times 0, 1 and 2, making one gesture
        // from press to release.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_MOVE, x1, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 2, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    @Test
    public void freeCropReturnsTheDraggedRegionInBitmapPixels() {
        CropImageView v = view();
        drag(v, 5, 200, 100, 200);   // left edge to view x 100 = bitmap x 50
        drag(v, 200, 398, 200, 300); // bottom edge to bitmap y 150
        drag(v, 200, 0, 200, 2);     // top edge within the snap distance stays on the bound
        Bitmap c = v.getCroppedImage();
        // Left at bitmap 50 and right at 200 give a width of 150; top 0 and bottom 150 give a
        // height of 150.
        assertEquals(150, c.getWidth());
        assertEquals(150, c.getHeight());
        assertEquals(Color.rgb(50, 0, 0), c.getPixel(0, 0));
        assertEquals(Color.rgb(199, 149, 0), c.getPixel(149, 149));
    }

    @Test
    public void fixedRatioFollowsACornerAndRefusesMovesOutOfTheImage() {
        CropImageView v = view();
        v.setFixedAspectRatio(true);
        v.setAspectRatio(1, 2);        // starts as view 100..300 x 0..400
        drag(v, 300, 400, 260, 300);   // right follows the finger, bottom follows at 1:2
        assertEquals(260f, CropEdge.RIGHT.getPosition(), 0.01f);
        assertEquals(320f, CropEdge.BOTTOM.getPosition(), 0.01f);
        drag(v, 260, 320, 390, 390);   // would need bottom 780: refused
        Bitmap c = v.getCroppedImage();
        // Right 260 minus left 100 is 160 view pixels, or 80 in the bitmap; bottom 320 halves to
        // 160, and left 100 halves to bitmap x 50.
        assertEquals(80, c.getWidth());
        assertEquals(160, c.getHeight());
        assertEquals(Color.rgb(50, 0, 0), c.getPixel(0, 0));

        drag(v, 180, 320, 180, 380);   // bottom alone: left and right widen evenly to keep 1:2
        // A height of 380 at 1:2 needs a width of 190. Centred on the old middle (100 + 260) / 2 =
        // 180, that gives 85 to 275.
        assertEquals(85f, CropEdge.LEFT.getPosition(), 0.01f);
        assertEquals(275f, CropEdge.RIGHT.getPosition(), 0.01f);
        drag(v, 85, 190, 10, 190);     // left alone pushes top out: top snaps back, left follows
        assertEquals(0f, CropEdge.TOP.getPosition(), 0.01f);
        assertEquals(380f, CropEdge.BOTTOM.getPosition(), 0.01f);
        assertEquals(85f, CropEdge.LEFT.getPosition(), 0.01f);
    }

    @Test
    public void interpolationAndSnappingRules() {
        // At ratio 2 the width is twice the height: 100 tall gives 200 wide, and 200 wide gives
        // 100 tall.
        assertEquals(0f, Interpolation.calculateLeft(0, 200, 100, 2), 0);
        assertEquals(0f, Interpolation.calculateTop(0, 200, 100, 2), 0);
        assertEquals(200f, Interpolation.calculateRight(0, 0, 100, 2), 0);
        assertEquals(100f, Interpolation.calculateBottom(0, 0, 200, 2), 0);

        Rect bounds = new Rect(10, 10, 300, 300);
        // These edges are the fixed state that the snap calls below measure against.
        CropEdge.LEFT.setPosition(10);
        CropEdge.TOP.setPosition(10);
        CropEdge.RIGHT.setPosition(200);
        CropEdge.BOTTOM.setPosition(200);
        assertEquals(10f, CropEdge.snapLeft(12, bounds, 3, 1), 0);   // near the bound: onto it
        assertEquals(120f, CropEdge.snapLeft(150, bounds, 3, 2), 0); // width/ar kept at 40
        assertEquals(160f, CropEdge.snapTop(190, bounds, 3, 2), 0);  // the smaller limit wins
        assertEquals(50f, CropEdge.snapRight(30, bounds, 3, 1), 0);  // 40 from LEFT
        assertEquals(300f, CropEdge.snapBottom(298, bounds, 3, 1), 0);
        CropEdge.LEFT.setPosition(5);
        assertTrue(CropEdge.LEFT.isNearEdge(bounds, 3));            // past the bound counts as near
        CropEdge.LEFT.adjustCoordinate(100, 999, bounds, 3, 1);
        assertEquals(100f, CropEdge.LEFT.getPosition(), 0);
    }
}

/*
 * Tests ImageEditorActivity, opened with the "mpath", "outputpath" and "frmpos" extras the collage
 * screen sends. The photo is 200x150 blue with its left 50 columns yellow, so turns, flips and
 * filters can be read back from pixels. Tools are reached by index in toolButtons. idleUntil idles
 * the main looper until a condition holds, failing after 10 seconds. Apply commits an open tool,
 * or with none open writes the JPEG to out and finishes. Back closes an open tool before it
 * cancels. State is shared through static EditorConfig fields such as previewBitmap, overlayItems
 * and strokeWidth.
 */
package com.sysaza.videocollagemaker.editorpack;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.sysaza.videocollagemaker.R;
import com.sysaza.videocollagemaker.drawactivity.DrawActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import app.editor.EditorConfig;

@RunWith(RobolectricTestRunner.class)
public class ImageEditorActivityTest {

    static final int BLUE = 0xFF3060A0, YELLOW = 0xFFE0C020, RED = 0xFFC82814;
    /**
     * open deletes this file first so each test reads only what it saved; one test points it into
     * a folder that does not exist.
     */
    File out = new File(Environment.getExternalStorageDirectory(), "out.jpg");

    // started as the collage screen starts it
    ImageEditorActivity open(Bitmap photo) throws Exception {
        File in = new File(Environment.getExternalStorageDirectory(), "in.png");
        FileOutputStream fos = new FileOutputStream(in);
        // PNG at quality 100 is lossless, so the editor reads the exact colours.
        photo.compress(Bitmap.CompressFormat.PNG, 100, fos);
        fos.close();
        out.delete();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageEditorActivity.class)
                .putExtra("mpath", in.getAbsolutePath()).putExtra("outputpath", out.getAbsolutePath()).putExtra("frmpos", 3);
        return Robolectric.buildActivity(ImageEditorActivity.class, intent).setup().get();
    }

    // 200x150 blue, its left quarter yellow
    static Bitmap photo() {
        Bitmap b = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        b.eraseColor(BLUE);
        Paint p = new Paint();
        p.setColor(YELLOW);
        new Canvas(b).drawRect(0, 0, 50, 150, p);
        return b;
    }

    static void idleUntil(Callable<Boolean> done) throws Exception {
        // The limit is 10 s of wall time, and the 10 ms sleeps give work on other threads time
        // between idles.
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    static Bitmap shown(ImageEditorActivity a) {
        // The photo view must hold a BitmapDrawable.
        return ((BitmapDrawable) a.photoView.getDrawable()).getBitmap();
    }

    static void assertSize(int w, int h, Bitmap b) {
        // Sizes are compared as "WxH" strings so a failure shows both dimensions.
        assertEquals(w + "x" + h, b.getWidth() + "x" + b.getHeight());
    }

    @Test
    public void opensWithThePhotoAndTheToolbar() throws Exception {
        ImageEditorActivity a = open(photo());
        assertEquals("Edit", a.headerText.getText().toString());
        assertEquals(YELLOW, shown(a).getPixel(10, 10));
        ArrayList<Integer> visible = new ArrayList<Integer>();
        for (int i = 0; i < a.toolButtons.size(); i++) {
            // A tool counts as shown when its button's parent is VISIBLE.
            if (((View) a.toolButtons.get(i).getParent()).getVisibility() == View.VISIBLE) visible.add(i);
        }
        // crop, effects, orientation, contrast, draw, red eye
        assertEquals(Arrays.asList(0, 2, 4, 6, 10, 13), visible);
        // Hidden tools still have buttons: one per icon id.
        assertEquals(EditorConfig.toolIconIds.length, a.toolButtons.size());
        a.toolButtons.get(0).performClick();
        assertEquals("Crop", a.headerText.getText().toString());
        assertEquals(EditorConfig.ratioNames.length, a.cropAspectPanel.getChildCount());
        // Back closes the crop panel before the draw tool is tapped.
        a.onBackPressed();
        a.toolButtons.get(10).performClick();
        assertEquals(DrawActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void effectsShowSixteenThumbnailsAndATapFiltersThePhotoThatApplySaves() throws Exception {
        ImageEditorActivity a = open(photo());
        a.toolButtons.get(2).performClick();
        // Waits for all 16 thumbnails and for the thumbnail generator's width to equal the photo's
        // 200.
        idleUntil(() -> a.resultThumbs.size() == 16 && a.thumbnailGenerator.width == 200);
        assertEquals(View.VISIBLE, a.resultThumbList.getVisibility());
        assertEquals(16, a.resultThumbContainer.getChildCount());
        a.resultThumbs.get(0).performClick(); // grayscale
        int gray = shown(a).getPixel(100, 70);
        assertSize(200, 150, shown(a));
        // A grey pixel has red and blue within 8 of each other.
        assertEquals(Color.red(gray), Color.blue(gray), 8);

        a.applyButton.performClick();
        Bitmap saved = BitmapFactory.decodeFile(out.getAbsolutePath());
        assertSize(200, 150, saved);
        int px = saved.getPixel(100, 70);
        assertEquals(Color.red(gray), Color.red(px), 6);
        assertEquals(Color.red(px), Color.blue(px), 8);
        // The yellow quarter turns into a grey more than 60 levels lighter in red than the blue
        // part.
        assertTrue(Color.red(saved.getPixel(10, 70)) > Color.red(px) + 60); // the yellow quarter, a lighter gray
    }

    @Test
    public void orientationTurnsAndFlipsAndApplyKeepsIt() throws Exception {
        ImageEditorActivity a = open(photo());
        a.toolButtons.get(4).performClick();
        assertEquals(View.VISIBLE, a.rotatePanel.getVisibility());
        // A left turn of 200x150 gives 150x200, with the yellow left columns at the bottom, where
        // (75, 190) lies.
        a.rotateLeftButton.performClick(); // the yellow side goes to the bottom
        assertSize(150, 200, EditorConfig.previewBitmap);
        assertEquals(YELLOW, EditorConfig.previewBitmap.getPixel(75, 190));
        // Left then right cancel out; the vertical flip brings yellow to the top, and the
        // horizontal flip does not move it off row 10.
        a.rotateLeftButton.performClick();
        a.rotateRightButton.performClick();
        a.flipVerticalButton.performClick(); // bottom to top
        a.flipHorizontalButton.performClick();
        assertEquals(YELLOW, EditorConfig.previewBitmap.getPixel(75, 10));
        a.applyButton.performClick();
        assertEquals(View.GONE, a.rotatePanel.getVisibility());
        // Apply closes the panel but keeps the editor open.
        assertFalse(a.isFinishing());
        assertSize(150, 200, shown(a));
        assertEquals(YELLOW, shown(a).getPixel(75, 10));
        assertEquals(BLUE, shown(a).getPixel(75, 190));
    }

    @Test
    public void contrastChangesThePhotoOnSeekBarReleaseOutsideFortyFiveToFiftyFive() throws Exception {
        ImageEditorActivity a = open(photo());
        Bitmap before = a.currentBitmap;
        a.toolButtons.get(6).performClick();
        assertEquals(View.VISIBLE, a.contrastPanel.getVisibility());
        // At 45, 50 and 55 the shown bitmap is the very same object, so no filter runs inside that
        // band; 80 does change the centre pixel.
        for (int p : new int[]{45, 50, 55}) {
            release(a, p);
            assertSame(before, shown(a));
        }
        release(a, 80);
        int changed = shown(a).getPixel(100, 70);
        assertNotEquals(BLUE, changed);
        a.applyButton.performClick();
        assertEquals(View.GONE, a.contrastPanel.getVisibility());
        Bitmap kept = shown(a); // a snapshot of the photo frame
        // The snapshot may differ in size from the photo, so it is checked at its own centre.
        assertEquals(changed, kept.getPixel(kept.getWidth() / 2, kept.getHeight() / 2));
    }

    @Test
    public void aThumbnailTappedBeforeTheOthersAreBuiltFiltersTheWholePhoto() throws Exception {
        ImageEditorActivity a = open(photo());
        a.toolButtons.get(2).performClick();
        // Only the first thumbnail is awaited; tapping it must still filter the full 200x150
        // photo.
        idleUntil(() -> a.resultThumbs.size() > 0);
        a.resultThumbs.get(0).performClick();
        assertSize(200, 150, shown(a));
        assertEquals(Color.red(shown(a).getPixel(100, 70)), Color.blue(shown(a).getPixel(100, 70)), 8);
    }

    @Test
    public void warmthWarmsThePhotoOnSeekBarRelease() throws Exception {
        ImageEditorActivity a = open(photo());
        a.toolButtons.get(8).performClick();
        assertEquals("Warmth", a.headerText.getText().toString());
        release(a, 100);
        int c = shown(a).getPixel(100, 70);
        // Warmth at 100 raises red by more than 10 and lowers blue by more than 10 against BLUE.
        assertTrue(Color.red(c) > Color.red(BLUE) + 10 && Color.blue(c) < Color.blue(BLUE) - 10);
    }

    @Test
    public void aDiscardedTextToolLeavesNoTextOverThePhoto() throws Exception {
        ImageEditorActivity a = open(photo());
        a.toolButtons.get(12).performClick();
        // Opening the text tool adds one child to drawViewPanel, and back removes it.
        assertEquals(1, a.drawViewPanel.getChildCount());
        a.onBackPressed();
        assertEquals(0, a.drawViewPanel.getChildCount());
    }

    static void release(ImageEditorActivity a, int progress) throws Exception {
        a.adjustSeekBar.setProgress(progress);
        // The listener is called directly, as lifting a finger would call it; the test then waits
        // for the latest dialog to close.
        a.onStopTrackingTouch(a.adjustSeekBar);
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void applyWithNoToolSavesAndBackClosesTheToolThenCancels() throws Exception {
        ImageEditorActivity a = open(photo());
        a.applyButton.performClick();
        assertTrue(a.isFinishing());
        // The result is the file uri of the output, and frmpos 3 is kept as fromPosition.
        assertEquals("file://" + out.getAbsolutePath(), a.sourceUri.toString()); // "muri"
        assertEquals(3, a.fromPosition);                                         // "frmpos"
        assertTrue(out.length() > 0);

        ImageEditorActivity b = open(photo());
        b.toolButtons.get(4).performClick();
        b.rotateRightButton.performClick();
        b.onBackPressed();
        // Back with the rotate panel open drops the unapplied turn, so the photo stays 200x150;
        // the back button then cancels.
        assertEquals(View.GONE, b.rotatePanel.getVisibility());
        assertFalse(b.isFinishing());
        assertSize(200, 150, shown(b));
        b.backButton.performClick();
        assertTrue(b.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(b).getResultCode());
    }

    @Test
    public void applyReportsASavedPhotoOnlyWhenItWasSaved() throws Exception {
        ImageEditorActivity a = open(photo());
        a.applyButton.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // A path inside a folder that does not exist makes the save fail, so apply finishes with
        // RESULT_CANCELED.
        out = new File(Environment.getExternalStorageDirectory(), "missing/out.jpg");
        ImageEditorActivity b = open(photo());
        b.applyButton.performClick();
        assertTrue(b.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(b).getResultCode());
    }

    @Test
    public void redEyeStrokeTurnsARedDiscToTheGreenBlueAverageAndApplyKeepsIt() throws Exception {
        Bitmap photo = photo();
        Paint p = new Paint();
        p.setColor(RED);
        // A RED disc of radius 30 centred on (100, 75).
        new Canvas(photo).drawCircle(100, 75, 30, p);
        ImageEditorActivity a = open(photo);
        a.toolButtons.get(13).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, a.strokeSizeItems.size());
        a.strokeSizeItems.get(2).performClick();
        // Size item 2 sets a stroke width of 25.
        assertEquals(25, EditorConfig.strokeWidth);
        // the editor's frame is the photo, shown at its own size
        int cx = a.editorContainer.getWidth() / 2, cy = a.editorContainer.getHeight() / 2;
        // The photo's red centre shows at the container's centre, which confirms the 1:1 mapping.
        assertEquals(RED, EditorConfig.previewBitmap.getPixel(cx, cy));
        long t = SystemClock.uptimeMillis();
        // The stroke runs along cy - 10 from cx - 30 to cx + 30 in 10 px steps. At width 25 its
        // band spans about 12 px either side, so it covers cy but not cy + 20.
        a.drawView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx - 30, cy - 10, 0));
        for (int i = 1; i <= 6; i++)
            a.drawView.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, cx - 30 + 10 * i, cy - 10, 0));
        a.drawView.dispatchTouchEvent(MotionEvent.obtain(t, t + 9, MotionEvent.ACTION_UP, cx + 30, cy - 10, 0));
        // An empty overlay list means the stroke has been processed.
        idleUntil(() -> EditorConfig.overlayItems.isEmpty());
        assertRepaired(shown(a).getPixel(cx, cy));
        assertEquals(RED, shown(a).getPixel(cx, cy + 20)); // below the stroke

        a.applyButton.performClick();
        assertEquals(View.GONE, a.blemishPanel.getVisibility());
        assertRepaired(EditorConfig.previewBitmap.getPixel(cx, cy));
        assertRepaired(shown(a).getPixel(cx, cy));
        assertEquals(RED, EditorConfig.previewBitmap.getPixel(cx, cy + 20));
    }

    @Test
    public void theToolsKeepThePhotoAloneWithNoBands() throws Exception {
        // One landscape size and one portrait size go through three tool paths. Each path applies
        // twice: the first apply commits the tool and the second saves the file.
        for (int[] size : new int[][]{{240, 130}, {90, 160}}) {
            Bitmap photo = Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888);
            photo.eraseColor(BLUE);
            ImageEditorActivity a = open(photo); // red eye
            a.toolButtons.get(13).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            a.applyButton.performClick();
            a.applyButton.performClick();
            assertPhotoAlone(size[0], size[1]);

            ImageEditorActivity b = open(photo); // draw
            b.toolButtons.get(10).performClick();
            ShadowActivity.IntentForResult draw = shadowOf(b).getNextStartedActivityForResult();
            Robolectric.buildActivity(DrawActivity.class, draw.intent).setup().get().findViewById(R.id.btnDone).performClick();
            shadowOf(b).receiveResult(draw.intent, Activity.RESULT_OK, null);
            b.applyButton.performClick();
            b.applyButton.performClick();
            assertPhotoAlone(size[0], size[1]);

            ImageEditorActivity c = open(photo); // contrast, then a quarter turn
            c.toolButtons.get(6).performClick();
            release(c, 80);
            c.applyButton.performClick();
            c.toolButtons.get(4).performClick();
            c.rotateLeftButton.performClick();
            c.applyButton.performClick();
            c.applyButton.performClick();
            // The quarter turn swaps the sides, so the expected aspect is h:w.
            assertPhotoAlone(size[1], size[0]);
        }
    }

    // the saved JPEG has the aspect w:h, within a pixel, and its edges are the colour of its centre
    void assertPhotoAlone(int w, int h) {
        Bitmap saved = BitmapFactory.decodeFile(out.getAbsolutePath());
        int sw = saved.getWidth(), sh = saved.getHeight();
        // The saved width must be within 1 of sh * w / h. For 240x130 saved at its own size, 130 *
        // 240 / 130 gives 240.
        assertEquals(sh * w / (float) h, sw, 1f);
        int c = saved.getPixel(sw / 2, sh / 2);
        // Six edge points are compared with the centre by the sum of their channels, within 24, so
        // a band of another colour along any edge fails.
        for (int[] p : new int[][]{{0, 0}, {sw / 2, 0}, {sw - 1, sh / 2}, {sw / 2, sh - 1}, {0, sh / 2}, {sw - 1, sh - 1}}) {
            int e = saved.getPixel(p[0], p[1]);
            assertEquals(Color.red(c) + Color.green(c) + Color.blue(c), Color.red(e) + Color.green(e) + Color.blue(e), 24);
        }
    }

    // 0xC82814 with its red set to the green-blue average 0x1E
    static void assertRepaired(int c) {
        assertEquals(0x1E, Color.red(c), 2);
        assertEquals(0x28, Color.green(c), 2);
        assertEquals(0x14, Color.blue(c), 2);
    }
}

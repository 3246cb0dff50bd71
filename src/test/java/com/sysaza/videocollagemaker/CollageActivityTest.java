/*
 * Tests the collage editor through its own screens. pick builds the frame chooser, clicks a frame
 * and builds the collage from the intent it started. fill taps a cell and answers the picker with
 * a solid-colour PNG, and save presses save and decodes the JPEG that the viewer would open.
 * assertColor then checks pixels of that JPEG. CollageState is static, so picking a new frame must
 * reset its stickers and photo items, which the first test checks.
 */
package com.sysaza.videocollagemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.google.gson.Gson;
import com.sysaza.videocollagemaker.editorpack.ImageEditorActivity;
import com.sysaza.videocollagemaker.stickers.ClgSingleFingerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.collage.render.CollageState;
import app.model.frame.CollageFrameConfig;
import app.model.frame.FrameSpec;
import app.sticker.touch.StickerTag;
import app.storage.AppPaths;

@RunWith(RobolectricTestRunner.class)
public class CollageActivityTest {

    /**
     * One solid colour per cell; AMBER is the colour expected where the sticker is drawn in the
     * saved image.
     */
    static final int RED = 0xFFE00000, GREEN = 0xFF00C000, BLUE = 0xFF0000E0, WHITE = Color.WHITE,
            AMBER = 0xFFFFC107;

    CollageActivity pick(int position) {
        CollageFrameSelectionActivity frames = Robolectric.buildActivity(CollageFrameSelectionActivity.class).setup().get();
        GridView grid = frames.frameGrid;
        grid.performItemClick(grid.getChildAt(position), position, 0);
        // The collage is built from the very intent the chooser started, so the picked frame
        // reaches it as the app passes it.
        return Robolectric.buildActivity(CollageActivity.class, shadowOf(frames).getNextStartedActivity()).setup().get();
    }

    static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time equals event time and metastate is 0; coordinates are local to the view, and
        // the 50 ms idle lets any posted touch handling run.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    static void tap(View v) {
        touch(v, MotionEvent.ACTION_DOWN, 10, 10);
        touch(v, MotionEvent.ACTION_UP, 10, 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); // not a double tap
    }

    static File photo(String name, int color) throws Exception {
        // A uniform colour means any pixel inside the photo's cell should match it.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(Environment.getExternalStorageDirectory(), name);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /** Taps the empty cell and answers the photo request with a file of that colour. */
    static void fill(CollageActivity collage, int cell, int color) throws Exception {
        // The file is named after the cell index; for example, cell 2 gives p2.png in external
        // storage.
        fill(collage, cell, Uri.fromFile(photo("p" + cell + ".png", color)));
    }

    /** Taps the empty cell and answers the photo request with that uri. */
    static void fill(CollageActivity collage, int cell, Uri photo) {
        tap(collage.cells.get(cell));
        // A tap on an empty cell must start a GET_CONTENT request for images, and the result is
        // delivered straight back with the given uri.
        Intent request = shadowOf(collage).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        assertEquals("image/*", request.getType());
        shadowOf(collage).receiveResult(request, Activity.RESULT_OK, new Intent().setData(photo));
    }

    /** Saves and returns the JPEG the viewer is opened on, which must be in the app folder. */
    static Bitmap save(CollageActivity collage) {
        collage.findViewById(R.id.btn_save).performClick();
        Intent viewer = shadowOf(collage).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), viewer.getComponent().getClassName());
        File jpeg = new File(viewer.getStringExtra("videopath"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Video Collage Maker"), jpeg.getParentFile());
        assertTrue(jpeg.getName().endsWith(".jpg"));
        return BitmapFactory.decodeFile(jpeg.getPath());
    }

    static void assertColor(int expected, Bitmap bitmap, int x, int y) {
        int actual = bitmap.getPixel(x, y);
        String msg = Integer.toHexString(expected) + " at " + x + "," + y + ": " + Integer.toHexString(actual);
        // Each channel may differ by less than 40. For example, expected e00000 against actual
        // d80804 passes with differences of 8, 8 and 4.
        assertTrue(msg, Math.abs(Color.red(expected) - Color.red(actual)) < 40
                && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
    }

    @Test
    public void pickOpensTheFramesCellsAndANewCollageStartsClear() {
        CollageActivity collage = pick(3);
        // Frame 3 has three cells and frame 4 has four, one child view per cell.
        assertEquals(3, collage.collageArea.getChildCount());
        collage.findViewById(R.id.btn_sticker).performClick();
        // The sticker added to the first collage must be gone once frame 4 is picked.
        assertEquals(1, CollageState.stickers.size());

        collage = pick(4);
        assertEquals(4, collage.collageArea.getChildCount());
        assertEquals(4, CollageState.photoItems.size());
        assertEquals(0, CollageState.stickers.size());
    }

    @Test
    public void savedJpegShowsEachPhotoInItsCellAndTheBorders() throws Exception {
        CollageActivity collage = pick(3); // one cell over two
        // In this 320 by 320 area the top cell spans y 0 to 160 and the bottom pair splits at x
        // 160, so (160,80), (80,240) and (240,240) are the cell centres.
        assertEquals(320, collage.collageArea.getWidth());
        assertEquals(320, collage.collageArea.getHeight());
        fill(collage, 0, RED);
        fill(collage, 1, GREEN);
        collage.findViewById(R.id.btn_save).performClick();
        // With cell 2 still empty, save starts nothing and shows a toast instead.
        assertNull(shadowOf(collage).getNextStartedActivity());
        assertEquals("Add a photo to every cell", ShadowToast.getTextOfLatestToast());

        fill(collage, 2, BLUE);
        Bitmap jpeg = save(collage);
        assertEquals(320, jpeg.getWidth());
        assertColor(RED, jpeg, 160, 80);
        assertColor(GREEN, jpeg, 80, 240);
        assertColor(BLUE, jpeg, 240, 240);
        // outer edges
        assertColor(WHITE, jpeg, 1, 80);
        assertColor(WHITE, jpeg, 160, 1);
        assertColor(WHITE, jpeg, 318, 240);
        assertColor(WHITE, jpeg, 80, 318);
        // inner edges
        assertColor(WHITE, jpeg, 80, 160);
        assertColor(WHITE, jpeg, 160, 240);
        assertColor(GREEN, jpeg, 154, 240);
    }

    @Test
    public void stickerMovedAndTurnedIsDrawnWhereItWasLeft() throws Exception {
        CollageActivity collage = pick(0); // two side by side
        fill(collage, 0, RED);
        fill(collage, 1, GREEN);
        collage.findViewById(R.id.btn_sticker).performClick();
        ClgSingleFingerView sticker = CollageState.stickers.get(0).sticker;
        assertEquals(0, ((StickerTag) sticker.getTag()).getIndex());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // After the 50 ms idle the sticker image is placed with its left edge at 106.
        assertEquals(106, sticker.imageView.getLeft());

        // drag the image 40 left and 30 up: it spans 66..172, 76..182
        touch(sticker.imageView, MotionEvent.ACTION_DOWN, 50, 50);
        touch(sticker.imageView, MotionEvent.ACTION_MOVE, 10, 20);
        touch(sticker.imageView, MotionEvent.ACTION_UP, 10, 20);
        assertEquals(66, sticker.imageView.getLeft());
        // The handle's left at 160 is 12 short of the image's right edge at 172, so the handle
        // point (12,12) used below sits on the corner.
        assertEquals(160, sticker.pushView.getLeft());

        // drag the handle from the corner (53, 53 from the centre 119, 129) to 0, 112 from it:
        // turned 45 degrees and scaled by about 1.5
        touch(sticker.pushView, MotionEvent.ACTION_DOWN, 12, 12);
        // From the down at 12,12 the move is -53,+59, so the corner goes from 53,53 to 0,112 off
        // the centre. The angle changes from 45 to 90 degrees and the length from about 75 to 112,
        // so the width becomes 106 × 112 / 75 ≈ 158.
        touch(sticker.pushView, MotionEvent.ACTION_MOVE, -41, 71);
        assertEquals(45, sticker.imageView.getRotation(), 0.1);
        assertEquals(158, sticker.imageView.getWidth());

        Bitmap jpeg = save(collage);
        // The turned image reaches about 112 px along each axis from the centre, so points 79 and
        // 84 px out are amber, while (250,129) in the right cell stays green.
        assertColor(AMBER, jpeg, 119, 129);
        assertColor(AMBER, jpeg, 40, 129);
        assertColor(AMBER, jpeg, 119, 45);
        assertColor(GREEN, jpeg, 250, 129);
    }

    @Test
    public void editorResultReplacesTheCellsPhoto() throws Exception {
        CollageActivity collage = pick(1); // two stacked
        fill(collage, 0, RED);
        fill(collage, 1, GREEN);
        String first = CollageState.photoItems.get(0).getPath();
        tap(collage.cells.get(1));
        Intent edit = shadowOf(collage).getNextStartedActivity();
        // Tapping a filled cell starts the editor with that cell's path, its index and an output
        // file in the temp folder.
        assertEquals(CollageState.photoItems.get(1).getPath(), edit.getStringExtra("mpath"));
        assertEquals(1, edit.getIntExtra("frmpos", -1));
        File output = new File(edit.getStringExtra("outputpath"));
        assertEquals(AppPaths.tempFolder, output.getParentFile());

        ImageEditorActivity editor = Robolectric.buildActivity(ImageEditorActivity.class, edit).setup().get();
        editor.applyButton.performClick();
        assertTrue(editor.isFinishing());
        // The editor's result is handed back as if it had returned; only cell 1's path may change.
        shadowOf(collage).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        assertEquals(output.getPath(), CollageState.photoItems.get(1).getPath());
        assertEquals(first, CollageState.photoItems.get(0).getPath());
        Bitmap jpeg = save(collage);
        // The stacked cells centre at (160,80) and (160,240); applying without edits keeps the
        // bottom cell green.
        assertColor(RED, jpeg, 160, 80);
        assertColor(GREEN, jpeg, 160, 240);
    }

    @Test
    public void framesDataParses() throws Exception {
        // The asset must have one frame per id in frameIds, every row below rowCount must hold at
        // least one cell, and no cell's row may reach rowCount.
        CollageFrameConfig config = new Gson().fromJson(new InputStreamReader(
                RuntimeEnvironment.getApplication().getAssets().open("collageframes.json")), CollageFrameConfig.class);
        assertEquals(CollageFrameSelectionActivity.frameIds.length, config.frames.size());
        for (FrameSpec frame : config.frames) {
            for (int row = 0; row < frame.rowCount; row++) {
                boolean found = false;
                for (int i = 0; i < frame.cells.size(); i++) {
                    assertTrue(frame.cells.get(i).rowIndex < frame.rowCount);
                    found |= frame.cells.get(i).rowIndex == row;
                }
                assertTrue(frame.type + " row " + row, found);
            }
        }
    }
}

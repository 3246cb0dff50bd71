/*
 * Tests DrawActivity, the drawing screen the image editor starts for a result. It takes its photo
 * from the static EditorConfig.previewBitmap; Done returns RESULT_OK and leaves the drawn bitmap
 * in that same field. Strokes are sent as touch events in photo coordinates, mapped through
 * photoView's image matrix so they land on known rows. The tests cover colour and size choice, the
 * eraser, undo and redo through both buttons and DrawView, and back cancelling.
 */
package com.sysaza.videocollagemaker.drawactivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.sysaza.videocollagemaker.R;
import com.sysaza.videocollagemaker.editorpack.ImageEditorActivity;
import com.sysaza.videocollagemaker.mycrop.CropImageViewTest;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.editor.EditorConfig;

@RunWith(RobolectricTestRunner.class)
public class DrawActivityTest {

    /**
     * The photo is filled with this opaque grey, so any pixel still GREY was left untouched.
     */
    static final int GREY = 0xFF808080;

    static DrawActivity open() {
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(GREY);
        // The static must be set before the activity is built, because the activity takes its
        // photo from it.
        EditorConfig.previewBitmap = photo;
        return Robolectric.buildActivity(DrawActivity.class).setup().get();
    }

    // A horizontal stroke from photo x 10 to 90 at photo row y
    static void stroke(DrawActivity a, int y) {
        float[] p = {10, y, 50, y, 90, y};
        // mapPoints turns photo points into view points in place, so the touches hit photo x 10,
        // 50 and 90 at row y whatever the view's scale.
        a.photoView.getImageMatrix().mapPoints(p);
        a.drawView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
        a.drawView.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_MOVE, p[2], p[3], 0));
        a.drawView.dispatchTouchEvent(MotionEvent.obtain(0, 2, MotionEvent.ACTION_MOVE, p[4], p[5], 0));
        a.drawView.dispatchTouchEvent(MotionEvent.obtain(0, 3, MotionEvent.ACTION_UP, p[4], p[5], 0));
    }

    static Bitmap done(DrawActivity a) {
        a.findViewById(R.id.btnDone).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // Done has replaced the static field with the drawn bitmap, which is returned here.
        return EditorConfig.previewBitmap;
    }

    @Test
    public void drawToolThroughTheEditorKeepsTheStrokeNotUndone() throws Exception {
        ImageEditorActivity e = CropImageViewTest.openEditor(new File(Environment.getExternalStorageDirectory(), "o.jpg"));
        // Tool 10 is the draw tool, started for a result under requestCodeDraw.
        e.toolButtons.get(10).performClick();
        ShadowActivity.IntentForResult started = shadowOf(e).getNextStartedActivityForResult();
        assertEquals(ImageEditorActivity.requestCodeDraw, started.requestCode);
        DrawActivity a = Robolectric.buildActivity(DrawActivity.class, started.intent).setup().get();
        ViewGroup colors = a.findViewById(R.id.drawColors);
        // Colour 0 draws the stroke at row 20 and colour 3 the one at row 60. Undo, redo, undo
        // then leaves only the first stroke.
        colors.getChildAt(0).performClick();
        stroke(a, 20);
        colors.getChildAt(3).performClick();
        stroke(a, 60);
        a.findViewById(R.id.btnUndo).performClick();
        a.findViewById(R.id.btnRedo).performClick();
        a.findViewById(R.id.btnUndo).performClick();
        done(a);
        // Passing the result back makes the editor show the bitmap DrawActivity left in
        // EditorConfig.previewBitmap.
        shadowOf(e).receiveResult(started.intent, Activity.RESULT_OK, null);
        Bitmap shown = CropImageViewTest.shown(e);
        assertEquals(EditorConfig.colorValues[0], shown.getPixel(30, 20));
        // Row 60 holds the value given here, of the same form as row 40, which no stroke touched,
        // so the undone stroke left nothing.
        assertEquals(Color.rgb(30, 60, 0), shown.getPixel(30, 60));
        assertEquals(Color.rgb(30, 40, 0), shown.getPixel(30, 40));
    }

    @Test
    public void eraserClearsStrokesNotThePhoto() {
        DrawActivity a = open();
        ViewGroup sizes = a.findViewById(R.id.drawSizes);
        ((ViewGroup) a.findViewById(R.id.drawColors)).getChildAt(5).performClick();
        sizes.getChildAt(6).performClick();
        stroke(a, 50);
        a.findViewById(R.id.btnEraser).performClick();
        sizes.getChildAt(6).performClick();
        stroke(a, 40);
        Bitmap out = done(a);
        assertEquals(GREY, out.getPixel(30, 45));
        assertEquals(0xFFFFFFFF, out.getPixel(30, 58));
    }

    // DrawView's own undo takes the last stroke away and its redo brings it back
    @Test
    public void drawViewUndoRemovesTheLastStrokeAndRedoBringsItBack() {
        DrawActivity a = open();
        stroke(a, 20);
        stroke(a, 60);
        a.drawView.undo();
        a.drawView.redo();
        a.drawView.undo();
        Bitmap out = done(a);
        // No colour was picked, so the row 20 stroke is in the activity's starting colour; the
        // undone row 60 stroke is gone.
        assertEquals(0xFF11EE00, out.getPixel(30, 20));
        assertEquals(GREY, out.getPixel(30, 60));
    }

    @Test
    public void eraserTappedTwiceThenBrushDrawsInTheChosenColour() {
        DrawActivity a = open();
        ((ViewGroup) a.findViewById(R.id.drawColors)).getChildAt(0).performClick();
        // Two taps on the eraser and then the brush leave the brush drawing in colour 0 again.
        a.findViewById(R.id.btnEraser).performClick();
        a.findViewById(R.id.btnEraser).performClick();
        a.findViewById(R.id.btnBrush).performClick();
        stroke(a, 50);
        assertEquals(EditorConfig.colorValues[0], done(a).getPixel(30, 50));
    }

    @Test
    public void backCancels() {
        DrawActivity a = open();
        a.onBackPressed();
        // Back sets RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }
}

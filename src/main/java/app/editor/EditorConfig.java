/*
 * Keeps editor-wide state in static fields that every screen in the process shares: option tables
 * for ratios, fonts, colours, sizes and strokes, the current selection, bitmaps and overlay lists.
 * All of this state is static and mutable, so a value set on one screen is still seen on the next
 * until it is changed. loadTypeface turns an entry of fontResIds into a Typeface by way of a file.
 */
package app.editor;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Environment;

import com.sysaza.videocollagemaker.R;

import app.geom.OverlayItem;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class EditorConfig {
    public static String[] ratioNames = new String[] {"Custom", "Square", " 1:2 ", " 2:1 ", " 3:2 ", " 3:4 ", " 3:5 ", " 4:5 "};
    public static int[] fontResIds = new int[] {R.raw.myriad_pro, R.raw.curlz, R.raw.chiller, R.raw.forte, R.raw.gigi, R.raw.harington};
    /**
     * Six ARGB values; colorResIds below also has six entries.
     */
    public static int[] colorValues = new int[] {0xFFC72525, 0xFF2BC3DF, 0xFF2CAE50, 0xFF3B37F9, 0xFFD324B4, 0xFFFFFFFF};
    public static Integer[] colorResIds = new Integer[] {R.drawable.red_color, R.drawable.skyblue_color, R.drawable.lightgreen_color, R.drawable.blue_color, R.drawable.pink_color, R.drawable.white_color};
    /**
     * Seven sizes from 5 to 65 in steps of 10, and defaultSize 35 is the entry at index 3.
     */
    public static int[] sizeValues = new int[]{5, 15, 25, 35, 45, 55, 65};
    public static int strokeWidth = 15;
    public static Bitmap backgroundBitmap = null;
    public static Bitmap previewBitmap;
    /**
     * Starts at -1, which is not a valid index into any of these arrays.
     */
    public static int selectedIndex = -1;
    public static int selectedFontIndex = -1;
    public static int defaultColor = 0xFF0000FF;
    public static ArrayList<OverlayItem> overlayItems = new ArrayList<>();
    public static int screenHeight = 0;
    /**
     * strokeResIds and strokeIconIds list the same seven drawables in the same order.
     */
    public static Integer[] strokeResIds = new Integer[]{ R.drawable.stroke_a, R.drawable.stroke_b, R.drawable.stroke_c, R.drawable.stroke_d, R.drawable.stroke_e, R.drawable.stroke_f, R.drawable.stroke_g };
    public static Integer[] strokeIconIds = new Integer[]{ R.drawable.stroke_a, R.drawable.stroke_b, R.drawable.stroke_c, R.drawable.stroke_d, R.drawable.stroke_e, R.drawable.stroke_f, R.drawable.stroke_g };
    public static ArrayList<OverlayItem> stickerItems = new ArrayList<OverlayItem>();
    /**
     * There are 19 slots, and only indices 0, 2, 4, 6, 10 and 13 hold a nonzero id.
     */
    public static Integer[] toolIconIds = new Integer[]{R.drawable.crop_btn_selector, 0, R.drawable.effects_btn_selector, 0, R.drawable.orientation_btn_selector, 0, R.drawable.contrast_btn_selector, 0,0,0, R.drawable.draw_btn_selector, 0, 0, R.drawable.redeye_btn_selector, 0, 0,0, 0, 0};
    public static int defaultSize = 35;
    public static int screenWidth;
    public static int brushSize;

    // Copies the raw font resource to a temporary file and loads it from there
    public static Typeface loadTypeface(Context context, int i) {
        // i indexes fontResIds, so it must be 0 to 5, or the lookup throws.
        Resources resources = context.getResources();
        // The folder is on external storage, so the method returns null when the folder is missing
        // and mkdirs fails.
        String sDCardDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/gmg_underground_tmp";
        File file = new File(sDCardDirectory);
        if (file.exists() || file.mkdirs()) {
            String tempPath = sDCardDirectory + "/tmp.raw";
            // Both streams are closed however the copy ends.
            try (InputStream inputStream = resources.openRawResource(EditorConfig.fontResIds[i]);
                 BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(tempPath))) {
                // Copies the font in chunks of the size available() reports, until read returns no
                // more bytes.
                int available = inputStream.available();
                byte[] buffer = new byte[available];
                do {
                    available = inputStream.read(buffer);
                    if (available > 0) {
                        bufferedOutputStream.write(buffer, 0, available);
                        continue;
                    }
                } while (available > 0);
                // Closing here flushes the buffered bytes before the file is read back.
                bufferedOutputStream.close();
                Typeface typeface = Typeface.createFromFile(tempPath);
                File tempFile = new File(tempPath);
                // The Typeface is already built, so the temporary file is deleted, and the result
                // of the delete is not checked.
                tempFile.delete();
                return typeface;
            } catch (IOException e) {
                // Any read or write failure returns null, so callers must handle a missing font.
                return null;
            }
        }
        return null;
    }
}

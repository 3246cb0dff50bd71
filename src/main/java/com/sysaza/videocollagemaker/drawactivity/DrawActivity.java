/*
 * Lets the user draw over the editor's current photo, using the shared static
 * EditorConfig.previewBitmap both as input and as output. The photo sits in an ImageView with a
 * DrawView added over it. Colour and size rows are built from the EditorConfig arrays, and the
 * buttons route through onClick to DrawView's mode, undo and redo. Only Done writes back; back
 * leaves previewBitmap untouched, and the result code tells the caller which happened.
 */
package com.sysaza.videocollagemaker.drawactivity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysaza.videocollagemaker.R;

import app.draw.stroke.Stroke;
import app.draw.view.DrawView;
import app.editor.EditorConfig;

/**
 * The editor's draw tool: strokes over the photo in EditorConfig.previewBitmap. Done hands the
 * photo with the strokes back through EditorConfig.previewBitmap.
 */
public class DrawActivity extends Activity implements View.OnClickListener {

    public ImageView photoView;
    public DrawView drawView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_draw);

        photoView = (ImageView) findViewById(R.id.drawPhoto);
        // previewBitmap must already be set when this activity starts; drawOnPhoto reads it again
        // for its size and pixels.
        photoView.setImageBitmap(EditorConfig.previewBitmap);
        drawView = new DrawView(this);
        ((FrameLayout) findViewById(R.id.drawFrame)).addView(drawView,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        LinearLayout colors = (LinearLayout) findViewById(R.id.drawColors);
        // colorValues and colorResIds are read with the same index, so colorResIds must be at
        // least as long as colorValues.
        for (int i = 0; i < EditorConfig.colorValues.length; i++) {
            // A final copy per swatch, so each listener keeps its own colour rather than the
            // loop's last one.
            final int color = EditorConfig.colorValues[i];
            ImageView item = new ImageView(this);
            item.setImageResource(EditorConfig.colorResIds[i]);
            item.setScaleType(ImageView.ScaleType.FIT_XY);
            item.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    drawView.setColor(color);
                }
            });
            // Width 0 with weight 1 makes the swatches share the row equally.
            colors.addView(item, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }

        LinearLayout sizes = (LinearLayout) findViewById(R.id.drawSizes);
        for (int i = 0; i < EditorConfig.sizeValues.length; i++) {
            final int size = EditorConfig.sizeValues[i];
            TextView item = new TextView(this);
            item.setText(String.valueOf(size));
            item.setGravity(Gravity.CENTER);
            // Padding is in raw pixels, not scaled by screen density.
            item.setPadding(0, 20, 0, 20);
            item.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // A size sets the tool in use
                    if (drawView.mode == 0)
                        drawView.setBrushSize(size);
                    else
                        drawView.setEraserSize(size);
                }
            });
            sizes.addView(item, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }

        findViewById(R.id.btnBrush).setOnClickListener(this);
        findViewById(R.id.btnEraser).setOnClickListener(this);
        findViewById(R.id.btnUndo).setOnClickListener(this);
        findViewById(R.id.btnRedo).setOnClickListener(this);
        findViewById(R.id.btnDone).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnBrush) {
            drawView.setMode(0);
        } else if (id == R.id.btnEraser) {
            drawView.setMode(1);
        } else if (id == R.id.btnUndo) {
            drawView.undo();
        } else if (id == R.id.btnRedo) {
            drawView.redo();
        } else if (id == R.id.btnDone) {
            // The shared bitmap is replaced before RESULT_OK, so a caller reading previewBitmap on
            // that result sees the drawn photo.
            EditorConfig.previewBitmap = drawOnPhoto();
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * The strokes are drawn on a transparent layer of the photo's size, mapped from the view to the
     * photo's pixels, so eraser (CLEAR) strokes clear strokes only; the layer then goes over a copy
     * of the photo.
     */
    public Bitmap drawOnPhoto() {
        Bitmap photo = EditorConfig.previewBitmap;
        Bitmap layer = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(layer);
        Matrix toPhoto = new Matrix();
        // The image matrix maps photo pixels to view pixels; its inverse takes stroke points back
        // to photo pixels. For example, a photo shown at twice its size puts a view point at x 400
        // on photo x 200. This assumes DrawView's coordinates match photoView's.
        photoView.getImageMatrix().invert(toPhoto);
        canvas.concat(toPhoto);
        for (Stroke stroke : drawView.strokes)
            canvas.drawPath(stroke.path, stroke.paint);
        // A mutable copy, so strokes go onto the result and not onto the bitmap that was passed
        // in.
        Bitmap result = photo.copy(Bitmap.Config.ARGB_8888, true);
        // A null paint draws the layer over the copy; only stroked pixels of the layer cover the
        // photo.
        new Canvas(result).drawBitmap(layer, 0, 0, null);
        return result;
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }
}

/*
 * Builds and saves a photo collage for one frame layout read from assets/collageframes.json.
 * onCreate makes a square holder the width of the screen and resets the shared CollageState lists.
 * For each cell it stores the cell's bounds in a PhotoItem and its inner edges in a BorderStyle,
 * then adds an ImageView with a touch listener. cells, cellListeners and CollageState.photoItems
 * share the same index per cell. Taps start either the picker or the editor, and both results come
 * back through onActivityResult into setPhoto. save renders through CollageRenderer, writes a JPEG
 * and opens it in VideoViewActivity.
 */
package com.sysaza.videocollagemaker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sysaza.videocollagemaker.editorpack.ImageEditorActivity;
import com.sysaza.videocollagemaker.stickers.ClgSingleFingerView;
import com.sysaza.videocollagemaker.utils.BorderFrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import app.collage.editor.model.BorderStyle;
import app.collage.render.CollageRenderer;
import app.collage.render.CollageState;
import app.collage.render.ImageMatrixTouchListener;
import app.editor.state.PhotoItem;
import app.model.frame.CollageFrameConfig;
import app.model.frame.FrameSpec;
import app.sticker.touch.StickerSlot;
import app.sticker.touch.StickerTag;
import app.storage.AppPaths;

/**
 * The collage screen for the frame at extra "frame" of assets/collageframes.json: a square area
 * whose cells take a photo each (tap an empty cell to pick one, tap a filled one to edit it; drag,
 * pinch and turn to place it), stickers on top, and Save, which writes the collage as a JPEG into
 * the app folder and opens it in the viewer.
 */
public class CollageActivity extends Activity {

    /**
     * These request codes tell onActivityResult whether a picked photo or an edited one has come
     * back.
     */
    public static final int REQUEST_PICK = 1;
    public static final int REQUEST_EDIT = 2;

    public FrameLayout collageHolder;
    public BorderFrameLayout collageArea;
    /**
     * Both lists are filled in the same order as CollageState.photoItems, so one index names the
     * same cell in all three.
     */
    public ArrayList<ImageView> cells = new ArrayList<>();
    public ArrayList<ImageMatrixTouchListener> cellListeners = new ArrayList<>();
    /** The empty cell waiting for a picked photo. */
    public int pickIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collage);
        collageHolder = findViewById(R.id.collage_holder);
        collageArea = findViewById(R.id.collage_area);
        // The screen width in pixels becomes the side of the square collage.
        int size = getResources().getDisplayMetrics().widthPixels;
        collageHolder.getLayoutParams().width = size;
        collageHolder.getLayoutParams().height = size;

        // CollageState is static, so it is cleared before the new frame's cells are added, and
        // collageArea is registered as its only frame view.
        CollageState.photoItems.clear();
        CollageState.borderItems.clear();
        CollageState.stickers.clear();
        CollageState.frameViews.clear();
        CollageState.frameViews.add(collageArea);

        FrameSpec frame;
        try {
            // The "frame" extra is the index in the JSON's frames list; it defaults to 0.
            frame = new Gson().fromJson(new InputStreamReader(getAssets().open("collageframes.json")),
                    CollageFrameConfig.class).frames.get(getIntent().getIntExtra("frame", 0));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        // rows share the height equally, and the cells of a row share its width equally
        for (int i = 0; i < frame.cells.size(); i++) {
            int row = frame.cells.get(i).rowIndex;
            // place counts the cells of this row listed before i, and inRow counts all cells of
            // the row. For example, the second of three cells in row 1 of a 2-row frame on a 1080
            // px square gets left 360, right 720, top 540 and bottom 1080.
            int inRow = 0, place = 0;
            for (int j = 0; j < frame.cells.size(); j++) {
                if (frame.cells.get(j).rowIndex == row) {
                    if (j < i) {
                        place++;
                    }
                    inRow++;
                }
            }
            PhotoItem item = new PhotoItem();
            // The code multiplies before dividing, so one cell's right edge is exactly the next
            // cell's left edge and the cells leave no gaps.
            item.left = size * place / inRow;
            item.right = size * (place + 1) / inRow;
            item.top = size * row / frame.rowCount;
            item.bottom = size * (row + 1) / frame.rowCount;
            CollageState.photoItems.add(item);
            // An edge is inner when a neighbour lies on that side; the cell in the example above
            // gets top, left and right inner, but not bottom, because it is in the last row.
            CollageState.borderItems.add(new BorderStyle(row > 0, place > 0, place < inRow - 1,
                    row < frame.rowCount - 1));
            addCell(i, item);
        }

        findViewById(R.id.btn_sticker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sticker is a third of the collage width and goes into collageHolder; its tag
                // and slot carry its position in CollageState.stickers.
                ClgSingleFingerView sticker = new ClgSingleFingerView(CollageActivity.this,
                        R.drawable.ic_sticker, collageArea.getWidth() / 3);
                int index = CollageState.stickers.size();
                sticker.setTag(new StickerTag(index, "sticker"));
                CollageState.stickers.add(new StickerSlot(sticker, index));
                collageHolder.addView(sticker);
            }
        });
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    public void addCell(final int index, PhotoItem item) {
        ImageView cell = new ImageView(this);
        // The MATRIX scale type lets the listener's imageMatrix alone place the photo in the cell.
        cell.setScaleType(ImageView.ScaleType.MATRIX);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(item.right - item.left,
                item.bottom - item.top);
        params.leftMargin = item.left;
        params.topMargin = item.top;
        collageArea.addView(cell, params);

        final ImageMatrixTouchListener matrixListener = new ImageMatrixTouchListener(this);
        final GestureDetector tapDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                cellTapped(index);
                return true;
            }
        });
        // Every event goes to both the tap detector and the matrix listener, so a tap still opens
        // the picker or the editor while drags and pinches move the photo; the listener's return
        // value decides whether the event is consumed.
        cell.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tapDetector.onTouchEvent(event);
                return matrixListener.onTouch(v, event);
            }
        });
        cells.add(cell);
        cellListeners.add(matrixListener);
    }

    public void cellTapped(int index) {
        String path = CollageState.photoItems.get(index).getPath();
        // A null path marks a cell that has no photo yet.
        if (path == null) {
            // The picker's result carries no cell index, so the cell is remembered here.
            pickIndex = index;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_PICK);
        } else {
            if (!AppPaths.tempFolder.exists()) {
                AppPaths.tempFolder.mkdirs();
            }
            Intent intent = new Intent(this, ImageEditorActivity.class);
            intent.putExtra("mpath", path);
            // The cell index and the current time in the name give each edit its own output file.
            intent.putExtra("outputpath", new File(AppPaths.tempFolder,
                    "cell" + index + "_" + System.currentTimeMillis() + ".jpg").getAbsolutePath());
            intent.putExtra("frmpos", index);
            startActivityForResult(intent, REQUEST_EDIT);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or edit leaves the cell as it was.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_PICK) {
            Uri uri = data.getData();
            String path = uri.getPath();
            // A content URI is turned into a file path through the MediaStore DATA column; any
            // other URI uses its path directly.
            if ("content".equals(uri.getScheme())) {
                Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA},
                        null, null, null);
                cursor.moveToFirst();
                path = cursor.getString(0);
                cursor.close();
            }
            setPhoto(pickIndex, path);
        } else if (requestCode == REQUEST_EDIT) {
            // The editor's result names the cell in frmpos (default 0) and the edited file as a
            // URI string in muri.
            setPhoto(data.getIntExtra("frmpos", 0), Uri.parse(data.getStringExtra("muri")).getPath());
        }
    }

    /**
     * Shows the photo stretched over the cell, as CollageRenderer draws it.
     */
    public void setPhoto(int index, String path) {
        PhotoItem item = CollageState.photoItems.get(index);
        item.setPath(path);
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        cells.get(index).setImageBitmap(bitmap);
        Matrix matrix = cellListeners.get(index).imageMatrix;
        // FILL stretches the whole bitmap over the cell without keeping its shape: a 400x300 photo
        // in a 540x540 cell scales x by 1.35 and y by 1.8. The matrix belongs to the listener, so
        // later gestures start from this fit.
        matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new RectF(0, 0, item.right - item.left, item.bottom - item.top), Matrix.ScaleToFit.FILL);
        cells.get(index).setImageMatrix(matrix);
    }

    public void save() {
        // Saving needs a photo in every cell; the first empty cell stops it with a toast.
        for (PhotoItem item : CollageState.photoItems) {
            if (item.getPath() == null) {
                Toast.makeText(this, "Add a photo to every cell", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // The collage is rendered at collageArea's on-screen size.
        Bitmap collage = new CollageRenderer(this, collageArea.getWidth(), collageArea.getHeight())
                .renderBitmap();
        File folder = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_folder_name));
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(folder, "Collage_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // The image is written as JPEG at quality 100.
            collage.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (IOException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        // The viewer receives the saved file's path in the videopath extra.
        Intent intent = new Intent(this, VideoViewActivity.class);
        intent.putExtra("videopath", file.getAbsolutePath());
        startActivity(intent);
    }
}

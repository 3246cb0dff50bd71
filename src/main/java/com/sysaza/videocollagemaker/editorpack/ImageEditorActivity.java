/*
 * Runs a single-photo editor screen: it loads one image, lets the user open one tool at a time
 * from a tool strip, and finally writes the edited image to a JPEG path supplied by the caller.
 * editMode records the open tool, with 99 meaning none, while EditorConfig.previewBitmap carries
 * the tool's working result and currentBitmap the last committed image. onClick opens a tool and
 * shows its panel; returnToPreviousMode, reached through Apply or Back, either commits the working
 * result into currentBitmap or discards it, then resets editMode. Seek-bar adjustments and the
 * sixteen filter thumbnails are computed in AsyncTasks that hand results back through shared
 * fields. onCreate must run initViews before the image is loaded and the tool strip is built,
 * because both use the views it finds.
 */
package com.sysaza.videocollagemaker.editorpack;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureOverlayView;
import android.gesture.GestureStroke;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import app.editor.EditorConfig;
import app.effects.BrushRenderer;
import app.effects.EditorDrawView;
import app.effects.FocusBlurView;
import app.effects.ImageEffects;
import app.effects.ImageTransform;
import app.effects.ItemViewFactory;
import app.effects.PhotoFilter;
import app.effects.SpotHealTool;
import app.effects.SplashTool;
import app.effects.StrokeRenderer;
import app.effects.ZoomTouchHelper;
import app.text.FontAdapter;
import app.text.TextEditorView;

import yuku.ambilwarna.AmbilWarnaDialog;

import com.sysaza.videocollagemaker.R;
import com.sysaza.videocollagemaker.drawactivity.DrawActivity;
import com.sysaza.videocollagemaker.mycrop.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * One instance listens for tool and orientation clicks, gesture strokes, the adjustment seek bar
 * and touches on the focus and matrix views, so each callback tells its source apart by view
 * identity, view id, or the current editMode and flag fields.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ImageEditorActivity extends Activity implements OnClickListener, GestureOverlayView.OnGesturePerformedListener,
        OnSeekBarChangeListener, OnTouchListener {

    // ui components
    public ImageView photoView;
    /**
     * Created fresh each time an adjustment tool opens; applyFilterEffect reads it on a worker
     * thread to build the preview for the chosen seek-bar value.
     */
    public ImageEffects filterProcessor;
    /**
     * Tool panels and thumbnail strips: opening a tool hides imageThumbList and shows that tool's
     * own panels, and returnToPreviousMode hides them again and shows imageThumbList.
     */
    public LinearLayout imageThumbList, toolList, resultThumbList, resultThumbContainer, paperThumbList, paperThumbContainer,
            textPanel, rotatePanel, cropPanel, blemishPanel, drawPanel, drawViewPanel, drawColorPanel, drawStrokePanel, splashPanel, blurStrokeList;
    public LinearLayout fontPanel, textInputPanel, focusPanel, contrastPanel, cropAspectPanel, shapeCropPanel, shapeListPanel;
    public FrameLayout mainFrame, focusContainer, rotateFrame, flipFrame, matrixContainer;
    public FrameLayout textWorkFrame;
    public ImageView backButton, applyButton;
    public ImageView addTextButton, editTextButton, deleteTextButton, textDoneButton, fontTextButton, colorTextButton;
    public ImageView rotateLeftButton, rotateRightButton, flipHorizontalButton, flipVerticalButton;
    public ImageView focusImageView, blurRectButton, blurCircleButton;
    public ImageView rotateImage, flipImage, freeColorButton, removeColorButton, matrixView;

    /**
     * Static so the static captureEditorBitmap can reach it; initViews assigns it, so
     * captureEditorBitmap can only be used after initViews has run.
     */
    public static FrameLayout editorContainer;
    public TextEditorView textOverlay;
    public ListView fontListView;
    public EditText textInput;
    public Button minimizeButton;
    public TextView headerText;
    /**
     * overlayView is built once in initViews and kept invisible on top of mainFrame; drawView is
     * rebuilt in a different mode each time Splash, Blemish or Red Eye opens, after the previous
     * one is detached from drawViewPanel.
     */
    public EditorDrawView overlayView, drawView;
    /**
     * Replaced each time a blur-shape button is tapped; the old one is removed from
     * editorContainer first, so at most one is attached, and returnToPreviousMode removes it when
     * the Focus tool closes.
     */
    public FocusBlurView focusView;
    public CropImageView cropImageView;

    public SeekBar adjustSeekBar;

    /**
     * isFocusMode and isMatrixMode choose the branch onTouch takes; isOrientationActive tells
     * returnToPreviousMode to reset the rotate and flip frames; isFlipped and
     * isOrientationJustOpened decide whether a rotate or flip button must first switch frames and
     * reset its animation values.
     */
    public boolean isOrientationJustOpened = false, isFlipped = false, isFocusMode = false, isOrientationActive = false, isMatrixMode = false;

    /**
     * Read from the "frmpos" extra and returned unchanged in the result Intent, so the caller can
     * match the edited image to the slot it came from.
     */
    public int fromPosition = 0;
    /**
     * When any of these four request codes comes back with RESULT_OK, onActivityResult adopts
     * EditorConfig.previewBitmap as the new current image.
     */
    public int requestCodeEdit = 777;
    public static int requestCodeSticker = 2015;
    public static int requestCodeFrame = 143;
    public static int requestCodeDraw = 147;

    /**
     * Starts as the input path, or the placeholder file path, and saveEditedImage switches it to a
     * file URI of outputPath before writing.
     */
    public Uri sourceUri;
    public String outputPath = "";
    /**
     * Static; onCreate points it at a placeholder file under the app's external data folder, and
     * loadImageFromIntent repoints it to the caller's path when "mpath" is given.
     */
    public static File tempPhotoFile;

    public ImageTransform orientationHelper;
    /**
     * The committed image: tools start from it, a discarded tool restores it, and a committed tool
     * replaces it with a snapshot or with EditorConfig.previewBitmap.
     */
    public Bitmap currentBitmap;
    /**
     * thumbnailGenerator renders the small result thumbnails and fullSizeFilter applies the tapped
     * filter to the full-size image; both are addressed by the same filter index.
     */
    public PhotoFilter thumbnailGenerator, fullSizeFilter;
    /**
     * onClick finds a tapped item by reference in these lists and uses its position as the choice,
     * so the order in which items are added defines what each position means.
     */
    public ArrayList<LinearLayout> blemishItems = new ArrayList<LinearLayout>();
    public ArrayList<LinearLayout> colorItems = new ArrayList<LinearLayout>();

    public ArrayList<LinearLayout> strokeSizeItems = new ArrayList<LinearLayout>();
    public ArrayList<LinearLayout> strokeStyleItems = new ArrayList<LinearLayout>();
    public ArrayList<LinearLayout> cropAspectItems = new ArrayList<LinearLayout>();
    public ArrayList<ImageView> resultThumbs = new ArrayList<ImageView>();
    public ArrayList<ImageView> imageThumbs = new ArrayList<ImageView>();
    public ArrayList<LinearLayout> toolItems = new ArrayList<LinearLayout>();
    public ArrayList<ImageView> toolButtons = new ArrayList<ImageView>();
    public BrushRenderer brushRenderer;
    /**
     * Start and end angles for the rotate animation. Each rotate shifts both by 90, so the next
     * animation begins where the last one ended; they are reset to 0 and 90 when Orientation opens
     * or when a rotate follows a flip.
     */
    public float rotationFrom, rotationTo;
    /**
     * Start and end scale pairs for the flip animation on each axis. After a flip on one axis,
     * that axis's pair is swapped, so the next flip on it animates back from -1 to 1.
     */
    public float scaleX = 1f, scaleXAlt = -1f, scaleY = 1f, scaleYAlt = -1f;
    /**
     * Temporaries used while swapping a scale pair.
     */
    public float flipVerticalStart, flipHorizontalStart;
    /**
     * Set by applyListener before it calls returnToPreviousMode, which reads it to choose between
     * committing and discarding; cleared once the commit is done or when cropping fails.
     */
    public boolean isApplying = false;

    // screen size
    public int screenWidth, screenHeight;

    public SplashTool splashTool;
    // touch interaction state
    public float[] touchPoints = null;

    public GestureOverlayView gestureOverlay;
    /**
     * Holds the tool-strip position of the open tool, except that the crop tool at position 0 is
     * stored as 3; tools that leave nothing open set it straight back to 99.
     */
    public int editMode = 99; // 99 means no tool is open

    /**
     * Filter index of the next result thumbnail; the ResultThumbTask chain counts it from 0 to 15
     * and resets it to 0 after the sixteenth.
     */
    public int thumbIndex = 0;

    /**
     * Renders editorContainer, including the photo and any overlays attached to it, into its
     * drawing cache, and takes a bitmap from that cache before the cache is destroyed.
     */
    public static Bitmap captureEditorBitmap() {
        editorContainer.postInvalidate();
        editorContainer.setDrawingCacheEnabled(true);
        editorContainer.buildDrawingCache();
        Bitmap snapshot = Bitmap.createBitmap(editorContainer.getDrawingCache());
        editorContainer.destroyDrawingCache();
        return snapshot;
    }

    /**
     * Runs the preview filter at the given index on the small image held by thumbnailGenerator;
     * ResultThumbTask calls it on a worker thread.
     */
    public Bitmap getThumbnail(int index) {
        return thumbnailGenerator.applyFilter(index);
    }

    /**
     * Binds every view from lay_image_editor and wires the listeners, so it must follow
     * setContentView. It also fills the static editorContainer and adds the invisible overlayView
     * to mainFrame.
     */
    public final void initViews() {
        photoView = (ImageView) findViewById(R.id.ivImgPhoto);
        editorContainer = (FrameLayout) findViewById(R.id.flIImgEditor);
        mainFrame = (FrameLayout) findViewById(R.id.fl_main);
        overlayView = new EditorDrawView(this, 0);
        mainFrame.addView(overlayView);
        overlayView.setVisibility(View.INVISIBLE);
        rotateImage = (ImageView) findViewById(R.id.ivExtraSupport);
        rotateFrame = (FrameLayout) findViewById(R.id.flExtraSupport);
        flipImage = (ImageView) findViewById(R.id.ivExtraSupport1);
        flipFrame = (FrameLayout) findViewById(R.id.flExtraSupport1);
        headerText = (TextView) findViewById(R.id.txtedHeader);
        // header buttons
        backButton = (ImageView) findViewById(R.id.btnBack);
        backButton.setOnClickListener(backListener);
        applyButton = (ImageView) findViewById(R.id.btnApply);
        applyButton.setOnClickListener(applyListener);
        // tool thumbnails
        imageThumbList = (LinearLayout) findViewById(R.id.hsThumbImage);
        toolList = (LinearLayout) findViewById(R.id.llhorizonList);
        // result thumbnails
        resultThumbList = (LinearLayout) findViewById(R.id.hsThumbResult);
        resultThumbContainer = (LinearLayout) findViewById(R.id.llhorizonresut);
        // paper thumbnails
        paperThumbList = (LinearLayout) findViewById(R.id.hsThumbPaper);
        paperThumbContainer = (LinearLayout) findViewById(R.id.llpaperthumbs);
        // blemish tools
        blemishPanel = (LinearLayout) findViewById(R.id.llBlemish);
        blurStrokeList = (LinearLayout) findViewById(R.id.llblurStrokeList);
        gestureOverlay = (GestureOverlayView) findViewById(R.id.gestureOverlayView1);
        // Gestures drawn on this overlay arrive in onGesturePerformed, which paints brush marks
        // along each stroke.
        gestureOverlay.addOnGesturePerformedListener(this);
        // orientation buttons
        rotatePanel = (LinearLayout) findViewById(R.id.llRotate);
        rotateLeftButton = (ImageView) findViewById(R.id.btnRotateLeft);
        rotateRightButton = (ImageView) findViewById(R.id.btnRotateRight);
        flipHorizontalButton = (ImageView) findViewById(R.id.btnFlipHorizantal);
        flipVerticalButton = (ImageView) findViewById(R.id.btnFlipVertical);
        rotateLeftButton.setOnClickListener(this);
        rotateRightButton.setOnClickListener(this);
        flipHorizontalButton.setOnClickListener(this);
        flipVerticalButton.setOnClickListener(this);
        // text tools
        textPanel = (LinearLayout) findViewById(R.id.llText);
        textInput = (EditText) findViewById(R.id.edText);
        addTextButton = (ImageView) findViewById(R.id.btnAddText);
        addTextButton.setOnClickListener(addTextListener);
        editTextButton = (ImageView) findViewById(R.id.btnEditText);
        editTextButton.setOnClickListener(editTextListener);
        deleteTextButton = (ImageView) findViewById(R.id.btnDeleteText);
        deleteTextButton.setOnClickListener(deleteTextListener);
        textDoneButton = (ImageView) findViewById(R.id.btnTextDone);
        textDoneButton.setOnClickListener(textDoneListener);
        fontTextButton = (ImageView) findViewById(R.id.btnFontText);
        fontTextButton.setOnClickListener(fontListener);
        colorTextButton = (ImageView) findViewById(R.id.btnColoText);
        colorTextButton.setOnClickListener(colorListener);
        textInputPanel = (LinearLayout) findViewById(R.id.rlForText);
        fontPanel = (LinearLayout) findViewById(R.id.llForFont);
        textWorkFrame = (FrameLayout) findViewById(R.id.flTextWork);
        fontListView = (ListView) findViewById(R.id.lvTextFont);
        // Applies the typeface at the tapped list position to the text overlay and collapses every
        // text sub-panel; textOverlay exists only after the Edit Text tool has opened.
        fontListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                textOverlay.setTextTypeface(position);
                textWorkFrame.setVisibility(View.GONE);
                fontPanel.setVisibility(View.GONE);
                textInputPanel.setVisibility(View.GONE);
            }

        });
        minimizeButton = (Button) findViewById(R.id.btnMinimize);
        minimizeButton.setOnClickListener(minimizeListener);
        // focus tools
        focusPanel = (LinearLayout) findViewById(R.id.llFocus);
        blurRectButton = (ImageView) findViewById(R.id.btnBlurRect);
        blurCircleButton = (ImageView) findViewById(R.id.btnBlurCircle);
        focusImageView = (ImageView) findViewById(R.id.imageView);
        focusContainer = (FrameLayout) findViewById(R.id.flmatContenor);
        focusContainer.setOnTouchListener(this);
        // Starts a rectangular focus blur. Any previous focus view is removed, and a new one
        // supplies a blurred copy of the image that becomes both the preview and the displayed
        // image. ZoomTouchHelper then gets the views and a starting matrix, which onTouch later
        // moves and scales.
        blurRectButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (focusView != null) {
                    editorContainer.removeView(focusView);
                }
                focusView = new FocusBlurView(getApplicationContext(), screenWidth, screenHeight, true);
                photoView.setImageBitmap(EditorConfig.previewBitmap = focusView.createBlurBitmap(4));
                RectF imageRect = new RectF(0, 0, 50, 50);
                RectF displayRect = new RectF(0, 0, 100, 100);
                editorContainer.addView(focusView);
                ZoomTouchHelper.imageView = focusImageView;
                ZoomTouchHelper.focusView = focusView;
                // Mapping a 50x50 rect onto a 100x100 rect with CENTER gives a pure scale of 2 and
                // no translation.
                ZoomTouchHelper.imageMatrix
                        .setRectToRect(imageRect, displayRect, Matrix.ScaleToFit.CENTER);
                // Integer arithmetic: with screenHeight 1920, focusImageView moves down by 960 -
                // 140 - 100 = 720 pixels and stays at the left edge.
                ZoomTouchHelper.imageMatrix.postTranslate(0, screenHeight / 2 - 140
                        - 100);
                focusImageView.setImageMatrix(ZoomTouchHelper.imageMatrix);
                float[] values = new float[9];
                ZoomTouchHelper.imageMatrix.getValues(values);
                // The focus rect follows focusImageView: left and top are the matrix translation,
                // and width and height are the view's size times the scale of 2. With the shift
                // above and a 150-pixel-wide view this gives left 0, top 720, width 300; a view
                // not yet laid out reports width 0, which gives a zero-size rect.
                focusView.setFocusRect((int) values[Matrix.MTRANS_X],
                        (int) values[Matrix.MTRANS_Y], (int) (values[Matrix.MSCALE_X] * focusImageView.getWidth()),
                        (int) (values[Matrix.MSCALE_Y] * focusImageView.getHeight()));
                ZoomTouchHelper.startFadeOut();
                // From here on, onTouch forwards gestures on focusContainer to ZoomTouchHelper
                // instead of running the matrix-mode code.
                isFocusMode = true;
            }
        });
        // Same steps as the rectangular button, but it builds a round focus view and shifts
        // focusImageView right as well as down before deriving the focus rect from the matrix.
        blurCircleButton.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                if (focusView != null) {
                    editorContainer.removeView(focusView);
                }
                focusView = new FocusBlurView(getApplicationContext(), screenWidth, screenHeight, false);
                photoView.setImageBitmap(EditorConfig.previewBitmap = focusView.createBlurBitmap(4));

                editorContainer.addView(focusView);

                ZoomTouchHelper.imageView = focusImageView;
                ZoomTouchHelper.focusView = focusView;
                RectF imageRect = new RectF(0, 0, 50, 50);
                RectF displayRect = new RectF(0, 0, 100, 100);
                ZoomTouchHelper.imageMatrix
                        .setRectToRect(imageRect, displayRect, Matrix.ScaleToFit.CENTER);
                // displayRect.width() is 100, so the horizontal shift is screenWidth / 2 - 200; on
                // a 1080-pixel screen that is 340, with the same vertical shift as the rectangular
                // case.
                ZoomTouchHelper.imageMatrix.postTranslate(screenWidth / 2
                        - displayRect.width() * 2, screenHeight / 2 - 140 - 100);
                focusImageView.setImageMatrix(ZoomTouchHelper.imageMatrix);
                float[] values = new float[9];
                ZoomTouchHelper.imageMatrix.getValues(values);

                focusView.setFocusRect((int) values[Matrix.MTRANS_X],
                        (int) values[Matrix.MTRANS_Y], (int) (values[Matrix.MSCALE_X] * focusImageView.getWidth()),
                        (int) (values[Matrix.MSCALE_Y] * focusImageView.getHeight()));

                ZoomTouchHelper.startFadeOut();

                isFocusMode = true;
            }
        });
        // adjustment controls
        contrastPanel = (LinearLayout) findViewById(R.id.llContrast);
        adjustSeekBar = (SeekBar) findViewById(R.id.sbContrast);
        // Only onStopTrackingTouch acts, so one filter pass runs when the user releases the thumb,
        // not one per progress step.
        adjustSeekBar.setOnSeekBarChangeListener(this);
        // crop interface
        cropPanel = (LinearLayout) findViewById(R.id.llCrop);
        cropAspectPanel = (LinearLayout) findViewById(R.id.llCropAspectRatio);
        cropImageView = (CropImageView) findViewById(R.id.CropImageView);
        // drawing tools
        drawPanel = (LinearLayout) findViewById(R.id.llDraw);
        drawViewPanel = (LinearLayout) findViewById(R.id.llDrawView);
        drawStrokePanel = (LinearLayout) findViewById(R.id.llDrawStroke);
        drawColorPanel = (LinearLayout) findViewById(R.id.llDrawColor);
        // splash tools
        splashPanel = (LinearLayout) findViewById(R.id.llSplash);
        freeColorButton = (ImageView) findViewById(R.id.btnfreeColor);
        removeColorButton = (ImageView) findViewById(R.id.btnRemoveColor);
        // splashTool is assigned only when the Splash tool opens, so these two buttons depend on
        // that tool having been opened first.
        freeColorButton.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                splashTool.setFreeColor(true);
            }
        });
        removeColorButton.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                splashTool.setFreeColor(false);
            }
        });
        shapeCropPanel = (LinearLayout) findViewById(R.id.llShapeCrop);
        shapeListPanel = (LinearLayout) findViewById(R.id.llShapeList);
        matrixContainer = (FrameLayout) findViewById(R.id.flmatrixContenor);
        matrixView = (ImageView) findViewById(R.id.ivMatrix);
        // Touches on matrixView reach onTouch, which moves and scales focusImageView only while
        // isMatrixMode is set.
        matrixView.setOnTouchListener(this);

    }


    /**
     * Euclidean distance between the first two pointers, so the event must carry at least two;
     * pointers at (0,0) and (30,40) give 50.
     */
    public final float getSpacing(MotionEvent event) {
        float xDistance = (event.getX(0) - event.getX(1));
        float yDistance = (event.getY(0) - event.getY(1));
        return (float) Math.sqrt(xDistance * xDistance + yDistance * yDistance);
    }

    /**
     * Cuts src into the shape of the ic_sticker drawable. The sticker, scaled by the two factors,
     * is drawn at the offsets into a transparent layer, then src is drawn with SRC_IN so it
     * survives only where the sticker is opaque. If the scaled sticker lies wholly inside the
     * screen, it is drawn again through a blue SRC_IN colour filter and the region at the offsets
     * is cut out; otherwise null is returned. With a 200x200 sticker, factors 1.5 and offsets
     * (100,50) on a 1080x1920 screen, the result is a 305x305 bitmap taken at (100,50).
     */
    public Bitmap createStickerBitmap(Bitmap src, float widthOffset, float heightOffset, float widthFactor, float heightFactor) {
        Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(result);
        canvas.saveLayer(0f, 0f, src.getWidth(), src.getHeight(), null,
                Canvas.ALL_SAVE_FLAG);
        Paint paint = new Paint();
        Rect destRect = new Rect(0, 0, src.getWidth(), src.getHeight());
        paint.setAntiAlias(true);
        // Clears the new layer to transparent, so everything outside the sticker has alpha 0
        // before the SRC_IN pass.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        Bitmap b = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_sticker);
        Bitmap scaledSticker = Bitmap.createScaledBitmap(b, (int) (b.getWidth()
                * widthFactor), (int) (b.getHeight() * heightFactor), false);
        canvas.drawBitmap(scaledSticker, widthOffset, heightOffset, paint);

        // SRC_IN keeps each src pixel only where the sticker just drawn has alpha, scaled by that
        // alpha.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(src, destRect, destRect, paint);
        Bitmap finalBitmap = null;
        paint.setXfermode(null);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int w = displayMetrics.widthPixels;
        int h = displayMetrics.heightPixels;

        // the sticker is cut out only when it lies fully on screen, otherwise null is returned
        if (!(((scaledSticker.getWidth() + widthOffset) > w)
                || (scaledSticker.getHeight() + heightOffset) > h || widthOffset < 0
                || heightOffset < 0)) {
            b = BitmapFactory.decodeResource(getResources(),
                    R.drawable.ic_sticker);
            scaledSticker = Bitmap.createScaledBitmap(b,
                    (int) (b.getWidth() * widthFactor),
                    (int) (b.getHeight() * heightFactor), false);
            Paint tintPaint = new Paint();
            tintPaint.setColorFilter(new PorterDuffColorFilter(Color.BLUE, PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(scaledSticker, widthOffset, heightOffset, tintPaint);
            canvas.restore();
            // The region extends 5 pixels past the scaled sticker on each axis and must lie inside
            // result, which has src's size; otherwise Bitmap.createBitmap throws
            // IllegalArgumentException. The int casts drop the fractional part of the offsets.
            finalBitmap = Bitmap.createBitmap(result, (int) widthOffset, (int) heightOffset, (int) (b.getWidth() * widthFactor) + 5, (int) (b.getHeight() * heightFactor) + 5);
        }
        return finalBitmap;
    }

    /**
     * Adds one item per blur stroke resource to blemishItems, skipping entry 0, so the item at
     * list position i shows resource i + 1; onClick turns that position into a brush size of (i +
     * 1) * 20.
     */
    public final void populateBlurStrokes() {
        ItemViewFactory factory = new ItemViewFactory(this);
        int totalStrokes = EditorConfig.strokeResIds.length;
        for (int i = 1; i < totalStrokes; i++) {
            LinearLayout item = factory.createStrokeItem(i, blemishItems);
            blurStrokeList.addView(item);
        }
    }

    /**
     * Starts the chained ResultThumbTask run at the current thumbIndex.
     */
    public void startResultThumbLoad() {
        ResultThumbTask task = new ResultThumbTask();
        task.execute();
    }

    /**
     * Adds one text item per ratio name to cropAspectItems. onClick passes an item's list position
     * straight to ImageTransform.setCropRatio, so the list is cleared before a rebuild, as the
     * crop cases in onClick do.
     */
    public final void populateCropAspects() {
        ItemViewFactory factory = new ItemViewFactory(this);
        int ratioCount = EditorConfig.ratioNames.length;
        for (int i = 0; i < ratioCount; i++) {
            LinearLayout item = factory.createTextItem(i, cropAspectItems);
            cropAspectPanel.addView(item);
        }
    }

    /**
     * Builds the tool strip once from onCreate. An icon's position in toolButtons is the index
     * onClick switches on, so the order of EditorConfig.toolIconIds decides which tool each button
     * opens.
     */
    public final void populateImageThumbs() {
        ItemViewFactory factory = new ItemViewFactory(this);
        int iconCount = EditorConfig.toolIconIds.length;
        for (int i = 0; i < iconCount; i++) {
            LinearLayout item = factory.createImageItem(i, toolButtons);
            toolList.addView(item);
        }
    }

    /**
     * Adds one item per stroke icon to strokeSizeItems, skipping entry 0; onClick maps list
     * position i to EditorConfig.sizeValues[i].
     */
    public final void populateBrushStrokes() {
        ItemViewFactory factory = new ItemViewFactory(this);
        int strokeCount = EditorConfig.strokeIconIds.length;
        for (int i = 1; i < strokeCount; i++) {
            LinearLayout item = factory.createStrokeItem(i, strokeSizeItems);
            blurStrokeList.addView(item);
        }
    }

    @Override
    @SuppressLint("WrongThread")
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_image_editor);
        // Keeps the display awake while this window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The display size is also written into EditorConfig.screenWidth and
        // EditorConfig.screenHeight.
        EditorConfig.screenWidth = screenWidth = displayMetrics.widthPixels;
        EditorConfig.screenHeight = screenHeight = displayMetrics.heightPixels;
        initViews();
        headerText.setText("Edit");
        // Placeholder image path in the app's folder on external storage; its parent folders are
        // created if missing before the file is written.
        String storageDir = Environment.getExternalStorageDirectory() + "/Android/data/"
                + getPackageName();
        tempPhotoFile = new File(storageDir, "temp_photo.jpg");

        if (!tempPhotoFile.getParentFile().exists())
            tempPhotoFile.getParentFile().mkdirs();

        // Writes the launcher icon as a PNG into the placeholder file, so loadImageFromIntent has
        // something to decode when no "mpath" extra is given. BitmapFactory detects the format
        // from the data, not from the .jpg name. A write error is only printed.
        try {
            Bitmap launcherIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            FileOutputStream fos = new FileOutputStream(tempPhotoFile);
            launcherIcon.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Must run after initViews, because it puts the decoded image into photoView.
        loadImageFromIntent();
        populateImageThumbs();
    }

    /**
     * With an "mpath" extra, that string serves as both the source URI and the file to decode, and
     * the output path and position come from the same Intent; without it, the placeholder file is
     * used and outputPath stays empty. BitmapFactory.decodeFile returns null for an unreadable
     * file, and that null then becomes both the preview and the current image.
     */
    public final void loadImageFromIntent() {
        if (getIntent().getStringExtra("mpath") != null) {
            sourceUri = Uri.parse(getIntent().getStringExtra("mpath"));
            tempPhotoFile = new File(getIntent().getStringExtra("mpath"));
            outputPath = getIntent().getStringExtra("outputpath");
            fromPosition = getIntent().getIntExtra("frmpos", 0);
        } else {
            sourceUri = Uri.parse(tempPhotoFile.getAbsolutePath());
        }
        // At start the preview and the committed image are the same bitmap object.
        EditorConfig.previewBitmap = currentBitmap = BitmapFactory.decodeFile(tempPhotoFile.getAbsolutePath());
        photoView.setImageBitmap(null);
        photoView.setImageBitmap(currentBitmap);
    }

    /**
     * Matrix-mode transform state. savedMatrix holds imageMatrix as it was when a gesture began,
     * and each move rebuilds imageMatrix from it, so changes do not pile up across events.
     * returnToPreviousMode reads imageMatrix to place the sticker cut.
     */
    public PointF startPoint = new PointF();
    public Matrix imageMatrix = new Matrix();
    public Matrix savedMatrix = new Matrix();

    /**
     * Midpoint of the first two pointers; (100,200) and (300,400) give (200,300).
     */
    public final void computeMidpoint(PointF outPoint, MotionEvent event) {
        float px = (event.getX(0) + event.getX(1)) / 2;
        float py = (event.getY(0) + event.getY(1)) / 2;
        outPoint.set(px, py);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only asks the VM to collect garbage; the call may have no effect.
        System.gc();
    }

    /**
     * Pivot for pinch scaling, fixed when the second finger lands.
     */
    public PointF midPoint = new PointF();
    // touchMode: 6 = dragging, 7 = pinch zoom, 5 = idle
    public int touchMode = 6;
    /**
     * Finger spacing recorded when the second finger lands; the pinch scale divides the current
     * spacing by it.
     */
    public float initialSpacing = 1;

    /**
     * Handles touches on focusContainer and matrixView. In focus mode, every event goes to
     * ZoomTouchHelper and its matrix is shown. Otherwise, unless isMatrixMode is set, it returns
     * false so other handlers get the event; in matrix mode one finger drags focusImageView and
     * two fingers scale it.
     */
    @Override
    public boolean onTouch(final View v, MotionEvent event) {

        if (isFocusMode) {
            focusImageView.setVisibility(View.VISIBLE);
            // ACTION_MASK strips the pointer index bits, so POINTER_DOWN and POINTER_UP match
            // whichever pointer changed.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_POINTER_DOWN:
                    ZoomTouchHelper.onSecondPointerDown(v, event);
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    ZoomTouchHelper.onPointerUp(v, event);
                    break;
                case MotionEvent.ACTION_DOWN:
                    ZoomTouchHelper.onDown(v, event);
                    break;

                case MotionEvent.ACTION_MOVE:
                    ZoomTouchHelper.onMove(v, event);
                    break;

                case MotionEvent.ACTION_UP:
                    ZoomTouchHelper.onUp(v, event);
                    break;
            }
            focusImageView.setImageMatrix(ZoomTouchHelper.imageMatrix);
            // Returning true consumes the event, so the view keeps receiving the rest of the
            // gesture.
            return true;
        }
        if (!isMatrixMode)
            return false;

        focusImageView.setVisibility(View.VISIBLE);

        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                // Snapshot of the transform and the touch point; every later move is measured from
                // these.
                savedMatrix.set(imageMatrix);
                startPoint.set(event.getX(), event.getY());
                touchMode = 6;
                touchPoints = null;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Mode 5 makes later moves do nothing until the next ACTION_DOWN, including after
                // one of two fingers lifts.
                touchMode = 5;
                touchPoints = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == 6
                        && touchMode == 6) {
                    // The translation is applied to the snapshot, not to the current matrix: a
                    // gesture that started at (100,100) with the finger now at (130,90) gives a
                    // net shift of (30,-10).
                    imageMatrix.set(savedMatrix);
                    imageMatrix.postTranslate(event.getX() - startPoint.x, event
                            .getY()
                            - startPoint.y);
                } else if (touchMode == 7
                        && event.getPointerCount() == 2) {
                    // The scale is the ratio of current to initial spacing, applied about the
                    // fixed midpoint: a spacing growing from 200 to 300 pixels gives 1.5. A
                    // spacing of 10 or less leaves the matrix at its snapshot, which avoids
                    // extreme ratios when the fingers nearly meet.
                    float newSpacing = getSpacing(event);
                    imageMatrix.set(savedMatrix);
                    if (newSpacing > 10) {
                        float scale = newSpacing / initialSpacing;
                        imageMatrix.postScale(scale, scale,
                                midPoint.x, midPoint.y);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Records spacing, transform and midpoint at the moment the second finger lands,
                // then switches to pinch mode.
                initialSpacing = getSpacing(event);
                savedMatrix.set(imageMatrix);
                computeMidpoint(midPoint, event);
                touchMode = 7;
                touchPoints = new float[4];
                touchPoints[0] = event.getX(0);
                touchPoints[1] = event.getX(1);
                touchPoints[2] = event.getY(0);
                touchPoints[3] = event.getY(1);
                break;
        }

        focusImageView.setImageMatrix(imageMatrix);

        return true;
    }

    public View.OnClickListener backListener = new View.OnClickListener() {
        public void onClick(View view) {
            // Sends the header back arrow through onBackPressed and so into returnToPreviousMode.
            ImageEditorActivity.this.onBackPressed();
        }
    };
    public View.OnClickListener applyListener = new View.OnClickListener() {
        public void onClick(View v) {

            // With no tool open, Apply saves to outputPath and returns the saved file URI and the
            // original position to the caller, or RESULT_CANCELED when the save failed. Otherwise
            // it commits the open tool through returnToPreviousMode.
            if (editMode == 99) {
                boolean saved = saveEditedImage();
                Intent intent = new Intent();
                intent.putExtra("muri", sourceUri.toString());
                intent.putExtra("frmpos", fromPosition);
                setResult(saved ? RESULT_OK : RESULT_CANCELED, intent);
                finish();
                return;
            }

            // Must be set before the call, because returnToPreviousMode reads it to commit the
            // tool's result instead of discarding it.
            isApplying = true;
            returnToPreviousMode();
        }
    };

    /**
     * Closes the open tool. It first hides that tool's panels and clears its item lists. If
     * isApplying is set, it then commits the working result into currentBitmap; otherwise it
     * restores currentBitmap and clears EditorConfig's background, sticker and overlay state. With
     * no tool open it finishes with RESULT_CANCELED, and because finish() returns, the rest of the
     * method still runs.
     */
    public void returnToPreviousMode() {
        headerText.setText("Edit");
        photoView.setVisibility(View.VISIBLE);
        Log.d("main", "backpage: " + editMode);
        if (editMode != 99) {
            // Per-tool teardown of the panels and of the lists whose items were built when the
            // tool opened, so reopening the tool does not find stale entries.
            switch (editMode) {
                case 1:
                    imageThumbList.setVisibility(View.VISIBLE);
                    paperThumbList.setVisibility(View.GONE);
                    imageThumbs.clear();
                    paperThumbContainer.removeAllViews();
                    focusPanel.setVisibility(View.GONE);
                    break;
                case 14:
                    imageThumbList.setVisibility(View.VISIBLE);
                    splashPanel.setVisibility(View.GONE);
                    drawViewPanel.setVisibility(View.GONE);
                    break;
                case 2:
                    imageThumbList.setVisibility(View.VISIBLE);
                    resultThumbList.setVisibility(View.GONE);
                    focusPanel.setVisibility(View.GONE);
                    resultThumbs.clear();
                    resultThumbContainer.removeAllViews();
                    break;
                case 15:
                    imageThumbList.setVisibility(View.VISIBLE);
                    focusPanel.setVisibility(View.GONE);
                    focusContainer.setVisibility(View.GONE);
                    isFocusMode = false;
                    break;
                case 16:
                    imageThumbList.setVisibility(View.VISIBLE);
                    shapeCropPanel.setVisibility(View.GONE);
                    focusContainer.setVisibility(View.GONE);
                    focusImageView.setVisibility(View.GONE);
                    shapeListPanel.removeAllViews();
                    isMatrixMode = false;
                    break;
                case 3:
                    imageThumbList.setVisibility(View.VISIBLE);
                    cropPanel.setVisibility(View.GONE);
                    cropImageView.setVisibility(View.GONE);
                    cropAspectItems.clear();
                    cropAspectPanel.removeAllViews();
                    break;
                case 4:
                    imageThumbList.setVisibility(View.VISIBLE);
                    rotatePanel.setVisibility(View.GONE);
                    photoView.setVisibility(View.VISIBLE);
                    break;
                case 5:
                case 6:
                case 8:
                case 9:
                    imageThumbList.setVisibility(View.VISIBLE);
                    contrastPanel.setVisibility(View.GONE);
                    break;
                case 7:
                    imageThumbList.setVisibility(View.VISIBLE);
                    contrastPanel.setVisibility(View.GONE);
                    adjustSeekBar.setMax(100);
                    break;
                case 10:
                case 11:
                    imageThumbList.setVisibility(View.VISIBLE);
                    blemishPanel.setVisibility(View.GONE);
                    blemishItems.clear();
                    blurStrokeList.removeAllViews();
                    break;
                case 12:
                    imageThumbList.setVisibility(View.VISIBLE);
                    textPanel.setVisibility(View.GONE);
                    break;
            }
            // the brush stroke list is reset whichever tool was open
            imageThumbList.setVisibility(View.VISIBLE);
            blemishPanel.setVisibility(View.GONE);
            strokeSizeItems.clear();
            blurStrokeList.removeAllViews();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }

        if (isApplying) {
            // Resets the rotate and flip frames. The images are released, the frames hidden, and a
            // zero-angle rotation and an identity scale are run with fill-after; these replace the
            // last filled animations, so the frames no longer hold a turned or mirrored state.
            if (isOrientationActive) {
                photoView.setImageBitmap(null);
                rotateImage.setImageBitmap(null);
                flipImage.setImageBitmap(null);
                rotateFrame.setVisibility(View.GONE);
                flipFrame.setVisibility(View.GONE);
                isOrientationActive = false;
                RotateAnimation rotateAnim = new RotateAnimation(0, 0,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                rotateAnim.setDuration(300);
                rotateAnim.setFillAfter(true);
                rotateAnim.setFillEnabled(true);
                rotateImage.startAnimation(rotateAnim);
                ScaleAnimation flipAnim = new ScaleAnimation(1f, 1f, 1f, 1f,
                        ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                        ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                flipAnim.setDuration(500);
                flipAnim.setFillAfter(true);
                flipAnim.setFillEnabled(true);
                flipFrame.startAnimation(flipAnim);
            }
            // A crop that throws sets isApplying to false and goes through onBackPressed, which
            // re-enters this method and takes the discard path for the crop tool.
            if (editMode == 3) {
                try {
                    EditorConfig.previewBitmap = cropImageView.getCroppedImage();
                } catch (Exception ex) {
                    isApplying = false;
                    onBackPressed();
                }
            } else if (editMode == 10
                    || editMode == 11 || editMode == 14 || editMode == 13) {
                EditorConfig.previewBitmap = captureEditorBitmap();
                drawViewPanel.setVisibility(View.GONE);
                if (drawView != null) {
                    drawView.destroyDrawingCache();
                    drawViewPanel.removeAllViews();
                }

            } else if (editMode == 12) {
                // The selection is cleared before the snapshot, and the overlay is removed only
                // after it, so the committed image holds the text.
                if (textOverlay != null) {
                    textOverlay.clearSelection();
                }
                EditorConfig.previewBitmap = captureEditorBitmap();
                if (textOverlay != null) {
                    textOverlay.destroyDrawingCache();
                    drawViewPanel.removeAllViews();
                }
                drawViewPanel.setVisibility(View.GONE);

            } else if (editMode == 15) {
                // setHideRect(true) is called before the snapshot, and the focus view is removed
                // after it.
                focusView.setHideRect(true);
                EditorConfig.previewBitmap = captureEditorBitmap();
                editorContainer.removeView(focusView);
            } else if (editMode == 16) {
                // The translation of the focusImageView matrix becomes the cut offset and its
                // scale becomes the sticker size factors. A matrix that moved the view to (100,50)
                // and scaled it by 1.5 gives a sticker cut at 1.5 times its size at (100,50);
                // createStickerBitmap returns null when that reaches past the screen.
                float[] values = new float[9];
                imageMatrix.getValues(values);
                float x = values[Matrix.MTRANS_X];
                float y = values[Matrix.MTRANS_Y];
                float widthFactor = values[Matrix.MSCALE_X];
                float heightFactor = values[Matrix.MSCALE_Y];
                // input image
                photoView.setDrawingCacheEnabled(true);
                EditorConfig.previewBitmap = createStickerBitmap(photoView.getDrawingCache(), x, y, widthFactor, heightFactor);
            }
            // Turning the cache off and on drops any old cache, so getDrawingCache builds a fresh
            // image of mainFrame as it looks now.
            mainFrame.setDrawingCacheEnabled(false);
            mainFrame.setDrawingCacheEnabled(true);
            currentBitmap = null;
            Bitmap frameSnapshot = currentBitmap = Bitmap.createBitmap(mainFrame
                    .getDrawingCache());
            isApplying = false;
            photoView.setImageBitmap(frameSnapshot);
            overlayView.setVisibility(View.INVISIBLE);
            // For these modes the committed image is EditorConfig.previewBitmap instead of the
            // mainFrame snapshot; any other mode keeps the snapshot, which shows what photoView
            // was displaying.
            if (editMode == 2 || editMode == 3
                    || editMode == 4 || editMode == 10
                    || editMode == 11 || editMode == 12
                    || editMode == 13 || editMode == 14 || editMode == 15) {
                photoView.setImageBitmap(EditorConfig.previewBitmap);
                currentBitmap = EditorConfig.previewBitmap;
            }
        } else {
            // The same frame reset as on the commit path; the displayed image is restored from
            // currentBitmap just below.
            if (isOrientationActive) {
                rotateImage.setImageBitmap(null);
                flipImage.setImageBitmap(null);
                rotateFrame.setVisibility(View.GONE);
                flipFrame.setVisibility(View.GONE);
                isOrientationActive = false;
                RotateAnimation rotateAnim = new RotateAnimation(0, 0,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                rotateAnim.setDuration(300);
                rotateAnim.setFillAfter(true);
                rotateAnim.setFillEnabled(true);
                rotateImage.startAnimation(rotateAnim);
                ScaleAnimation flipAnim = new ScaleAnimation(1f, 1f, 1f, 1f,
                        ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                        ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                flipAnim.setDuration(500);
                flipAnim.setFillAfter(true);
                flipAnim.setFillEnabled(true);
                flipFrame.startAnimation(flipAnim);
                rotateFrame.setVisibility(View.GONE);

            }
            overlayView.setVisibility(View.INVISIBLE);
            photoView.setImageBitmap(currentBitmap);
            // The preview points back at the committed image, so the next tool starts from it.
            EditorConfig.previewBitmap = currentBitmap;
            EditorConfig.backgroundBitmap = null;
            EditorConfig.stickerItems.clear();
            EditorConfig.overlayItems.clear();
            // Drawing and text overlays are detached without a snapshot, so their content is
            // dropped.
            if (editMode == 10 || editMode == 11 || editMode == 13) {
                drawViewPanel.setVisibility(View.GONE);
                if (drawView != null) {
                    drawView.destroyDrawingCache();
                    drawViewPanel.removeAllViews();
                }
            } else if (editMode == 12) {
                drawViewPanel.setVisibility(View.GONE);
                if (textOverlay != null) {
                    textOverlay.destroyDrawingCache();
                    drawViewPanel.removeAllViews();
                }
            } else if (editMode == 15) {
                editorContainer.removeView(focusView);
            }
        }
        // Reset only here, after every branch above has read editMode.
        editMode = 99;
    }

    /**
     * Writes EditorConfig.previewBitmap, not currentBitmap, as a quality-100 JPEG to outputPath.
     * The catch takes any Exception, so a null preview also ends there.
     */
    public boolean saveEditedImage() {
        File pictureFile = new File(outputPath);
        try {
            // sourceUri is switched to the output file before writing, and applyListener sends it
            // back as "muri". A write error is logged and returns false.
            sourceUri = Uri.parse("file://" + outputPath);
            FileOutputStream fos = new FileOutputStream(
                    pictureFile);
            EditorConfig.previewBitmap.compress(
                    Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            return true;
        } catch (Exception error) {
            Log.d("main", "Error :" + error);
            return false;
        }
    }

    /**
     * Results other than RESULT_OK change nothing. For the four listed request codes, the image
     * left in EditorConfig.previewBitmap becomes the current image, shown with FIT_CENTER, and no
     * tool stays open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == requestCodeEdit || requestCode == requestCodeDraw
                || requestCode == requestCodeSticker || requestCode == requestCodeFrame) {
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            currentBitmap = EditorConfig.previewBitmap;
            photoView.setImageBitmap(currentBitmap);
            editMode = 99;
        }
    }

    @Override
    public void onBackPressed() {
        returnToPreviousMode();
    }

    public View.OnClickListener colorListener = new View.OnClickListener() {

        // Hides the text work frame, then opens a colour picker that starts at blue; OK colours
        // the text overlay and Cancel changes nothing.
        public void onClick(View v) {

            textWorkFrame.setVisibility(View.GONE);
            new AmbilWarnaDialog(ImageEditorActivity.this, Color.BLUE, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                @Override
                public void onOk(AmbilWarnaDialog dialog, int color) {
                    textOverlay.setTextColor(color);
                }

                @Override
                public void onCancel(AmbilWarnaDialog dialog) {

                }
            }).show();
        }
    };
    public View.OnClickListener deleteTextListener = new View.OnClickListener() {

        public void onClick(View v) {
            // Removes the selected text item from the overlay; textOverlay exists only after Edit
            // Text has been opened.
            textOverlay.removeSelected();

        }
    };
    public View.OnClickListener textDoneListener = new View.OnClickListener() {

        // If isTextEditing is true, the panel was opened by Add, so a new text item is created
        // before the typed string is set. If it is false, the panel was opened by Edit, and the
        // string replaces the current item's text. The field is then emptied and the soft keyboard
        // hidden.
        public void onClick(View v) {
            textWorkFrame.setVisibility(View.GONE);
            fontPanel.setVisibility(View.GONE);
            textInputPanel.setVisibility(View.GONE);
            if (isTextEditing) {
                textOverlay.addText();
                textOverlay.setTypeText("" + textInput.getText());
            } else {
                textOverlay.setTypeText("" + textInput.getText());
            }
            textInput.setText("");
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
        }
    };
    public View.OnClickListener editTextListener = new View.OnClickListener() {

        // Opens the input panel pre-filled with the overlay's last text, puts the cursor at the
        // end, and marks the next Done as an edit rather than an add.
        public void onClick(View v) {
            isTextEditing = false;
            textWorkFrame.setVisibility(View.VISIBLE);
            // Lays the work frame over the bottom of its parent, full width and 200 pixels tall.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, 200, Gravity.BOTTOM);
            textWorkFrame.setLayoutParams(params);
            fontPanel.setVisibility(View.GONE);
            textInputPanel.setVisibility(View.VISIBLE);
            textInput.setText(textOverlay.lastText);
            textInput.setSelection(textInput.getText().length());
        }
    };
    /**
     * Set by addTextListener and cleared by editTextListener; textDoneListener reads it.
     */
    public Boolean isTextEditing = false;
    public View.OnClickListener fontListener = new View.OnClickListener() {

        // Shows the font list in the bottom work frame and binds a new FontAdapter each time; a
        // tapped row is handled by the list listener set up in initViews.
        public void onClick(View v) {
            textWorkFrame.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, 200, Gravity.BOTTOM);
            textWorkFrame.setLayoutParams(params);

            fontPanel.setVisibility(View.VISIBLE);
            textInputPanel.setVisibility(View.GONE);
            FontAdapter adapter = new FontAdapter(ImageEditorActivity.this);
            fontListView.setAdapter(adapter);
        }
    };
    public View.OnClickListener minimizeListener = new View.OnClickListener() {

        // Collapses the work frame and both sub-panels without changing any text.
        public void onClick(View v) {
            textWorkFrame.setVisibility(View.GONE);
            fontPanel.setVisibility(View.GONE);
            textInputPanel.setVisibility(View.GONE);
        }
    };
    public View.OnClickListener addTextListener = new View.OnClickListener() {

        // Opens the input panel and marks the next Done as adding a new text item.
        public void onClick(View v) {
            textWorkFrame.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, 200, Gravity.BOTTOM);
            textWorkFrame.setLayoutParams(params);
            textInputPanel.setVisibility(View.VISIBLE);
            fontPanel.setVisibility(View.GONE);
            isTextEditing = true;
        }
    };

    /**
     * Runs on FilterApplyTask's worker thread and stores its result in EditorConfig.previewBitmap,
     * which onPostExecute then shows. The case is picked by editMode, with progress running 0 to
     * 100 and starting at the 50 set when the tool opened. A mode without a case, such as 9,
     * returns and leaves the preview as it was.
     */
    public void applyFilterEffect(int progress) {
        Bitmap processedBitmap;
        switch (editMode) {
            case 5:
                processedBitmap = filterProcessor.adjustExposure(progress);
                break;
            case 6: // contrast
                // Contrast is split into three bands. Below 45, the second and third arguments
                // come from integer division: progress 40 gives 20 and 5. Above 55, only the
                // fourth argument varies: progress 80 gives 20. From 45 to 55 inclusive nothing is
                // computed.
                if (progress < 45) {
                    processedBitmap = filterProcessor.applyColorBlend(3, progress / 2, progress / 8, 1.0);
                } else if (progress > 55)
                    processedBitmap = filterProcessor.applyColorBlend(3, 1.0, 1.0, progress / 4);
                else
                    return;
                break;
            case 7: // saturation
                processedBitmap = filterProcessor.adjustSaturationLevel(progress);
                break;
            case 3:
                processedBitmap = filterProcessor.adjustBrightness(progress);
                break;
            case 8: // warmth
            case 4:
                processedBitmap = filterProcessor.applyColorTemperature(progress);
                break;
            default:
                return;
        }
        EditorConfig.previewBitmap = processedBitmap;
    }

    /**
     * Handles every click this activity listens for. A tool-strip icon opens its tool by position
     * and returns, and a result thumbnail applies its filter and returns. Otherwise each selection
     * list is scanned, highlighting the tapped item and clearing the rest, and finally the rotate
     * and flip buttons are matched by view id.
     */
    @Override
    public void onClick(View view) {
        for (int index = 0; index < toolButtons.size(); index++) {
            if (view == toolButtons.get(index)) {
                editMode = index;
                switch (index) {
                    // Each adjustment tool resets the slider to 50, points the preview at the
                    // committed image and builds a fresh ImageEffects. Calling setProgress from
                    // code does not trigger onStopTrackingTouch, so no filter runs until the user
                    // drags.
                    case 8:
                        headerText.setText("Warmth");
                        imageThumbList.setVisibility(View.GONE);
                        contrastPanel.setVisibility(View.VISIBLE);
                        EditorConfig.previewBitmap = currentBitmap;
                        adjustSeekBar.setProgress(50);
                        filterProcessor = new ImageEffects(this);
                        break;
                    case 9:
                        headerText.setText("Sharpness");
                        adjustSeekBar.setProgress(50);
                        imageThumbList.setVisibility(View.GONE);
                        contrastPanel.setVisibility(View.VISIBLE);
                        EditorConfig.previewBitmap = currentBitmap;
                        filterProcessor = new ImageEffects(this);
                        break;
                    // Splash snapshots editorContainer as the preview before building the splash
                    // tool; any earlier draw view is detached before a new one in mode 1 is added.
                    case 14:
                        headerText.setText("Splash");
                        imageThumbList.setVisibility(View.GONE);
                        splashPanel.setVisibility(View.VISIBLE);
                        drawViewPanel.setVisibility(View.VISIBLE);
                        EditorConfig.previewBitmap = captureEditorBitmap();
                        splashTool = new SplashTool(getApplicationContext(), photoView);
                        if (drawView != null) {
                            drawViewPanel.removeAllViews();
                            drawView.destroyDrawingCache();
                        }
                        drawView = new EditorDrawView(this, 1);
                        drawView.setDrawingCacheEnabled(true);
                        drawViewPanel.addView(drawView);
                        break;
                    // editMode goes back to 99 at once, so while the result strip is visible,
                    // Apply saves and Back closes the screen, just as with no tool open.
                    case 2:
                        editMode = 99;
                        imageThumbList.setVisibility(View.GONE);
                        resultThumbList.setVisibility(View.VISIBLE);
                        // The preview generator uses a 100x100 thumbnail of the current image so
                        // the 16 result thumbnails are cheap to build. A tap filters the full-size
                        // image through fullSizeFilter, ready before the first thumbnail.
                        thumbnailGenerator = new PhotoFilter(getApplicationContext(), ThumbnailUtils.extractThumbnail(
                                currentBitmap, 100, 100));
                        fullSizeFilter = new PhotoFilter(getApplicationContext(), currentBitmap);
                        // ThumbLoadTask starts the ResultThumbTask chain, which appends the
                        // sixteen thumbnails one at a time.
                        ThumbLoadTask thumbTask = new ThumbLoadTask();
                        thumbTask.execute();
                        break;
                    // Each time it opens, the text overlay is replaced with a new one, so text
                    // from an earlier discarded session is gone.
                    case 12:
                        headerText.setText("Edit Text");
                        imageThumbList.setVisibility(View.GONE);
                        textPanel.setVisibility(View.VISIBLE);
                        drawViewPanel.setVisibility(View.VISIBLE);
                        EditorConfig.previewBitmap = currentBitmap;
                        if (textOverlay != null) {
                            drawViewPanel.removeAllViews();
                            textOverlay.destroyDrawingCache();
                        }
                        textOverlay = new TextEditorView(this);
                        textOverlay.setDrawingCacheEnabled(true);
                        drawViewPanel.addView(textOverlay);
                        break;
                    // These positions open no panel and leave editMode at 99.
                    case 17:
                    case 18:
                    case 16:
                    case 1:
                        editMode = 99;
                        break;
                    // The crop tool is tracked as editMode 3, which is what returnToPreviousMode
                    // checks to crop on commit. It crops the bitmap photoView is showing, whose
                    // drawable must be a BitmapDrawable, as setImageBitmap provides. The aspect
                    // list is rebuilt from empty, so positions match ratio indexes.
                    case 0:
                        headerText.setText("Crop");
                        editMode = 3;
                        photoView.postInvalidate();
                        photoView.setDrawingCacheEnabled(true);
                        currentBitmap = ((BitmapDrawable) photoView.getDrawable())
                                .getBitmap();
                        cropImageView.setImageBitmap(currentBitmap);
                        if (cropAspectItems.size() > 0) {
                            cropAspectItems.clear();
                            cropAspectPanel.removeAllViews();
                        }
                        populateCropAspects();
                        cropImageView.setVisibility(View.VISIBLE);
                        // Toggles the crop view's visibility once more on a later pass of the
                        // message loop, after the view has had a chance to be laid out.
                        cropImageView.post(new Runnable() {

                            public void run() {
                                cropImageView.setVisibility(View.GONE);
                                cropImageView.setVisibility(View.VISIBLE);
                            }
                        });
                        imageThumbList.setVisibility(View.GONE);
                        cropPanel.setVisibility(View.VISIBLE);
                        break;
                    // Shows the crop panel and its aspect ratios and stores a snapshot of
                    // editorContainer as the preview, but leaves editMode at 99 and does not show
                    // cropImageView.
                    case 3:
                        editMode = 99;
                        headerText.setText("Crop");
                        imageThumbList.setVisibility(View.GONE);
                        cropPanel.setVisibility(View.VISIBLE);
                        DisplayMetrics metrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        EditorConfig.previewBitmap = captureEditorBitmap();
                        if (cropAspectItems.size() > 0) {
                            cropAspectItems.clear();
                            cropAspectPanel.removeAllViews();
                        }
                        populateCropAspects();
                        break;
                    // Orientation hides photoView and shows the current image in the rotate frame,
                    // with angles and scale pairs reset, so the first rotate animates from 0 and
                    // the first flip from 1 to -1.
                    case 4:
                        headerText.setText("Orientation");
                        imageThumbList.setVisibility(View.GONE);
                        rotatePanel.setVisibility(View.VISIBLE);
                        isOrientationActive = true;
                        orientationHelper = new ImageTransform(this);
                        photoView.setVisibility(View.GONE);
                        rotateFrame.setVisibility(View.VISIBLE);
                        isOrientationJustOpened = true;
                        EditorConfig.previewBitmap = currentBitmap;
                        rotationFrom = 0;
                        rotationTo = 90;
                        scaleY = 1;
                        scaleYAlt = -1;
                        scaleX = 1;
                        scaleXAlt = -1;
                        rotateImage.setImageBitmap(EditorConfig.previewBitmap);
                        EditorConfig.previewBitmap = currentBitmap;
                        break;
                    case 5:
                        headerText.setText("Brightness");
                        adjustSeekBar.setProgress(50);
                        imageThumbList.setVisibility(View.GONE);
                        contrastPanel.setVisibility(View.VISIBLE);
                        EditorConfig.previewBitmap = currentBitmap;
                        filterProcessor = new ImageEffects(this);
                        break;
                    case 6:
                        headerText.setText("Contrast");
                        adjustSeekBar.setProgress(50);
                        imageThumbList.setVisibility(View.GONE);
                        contrastPanel.setVisibility(View.VISIBLE);
                        EditorConfig.previewBitmap = currentBitmap;
                        filterProcessor = new ImageEffects(this);
                        break;
                    case 7:
                        headerText.setText("Saturation");
                        imageThumbList.setVisibility(View.GONE);
                        contrastPanel.setVisibility(View.VISIBLE);
                        EditorConfig.previewBitmap = currentBitmap;
                        adjustSeekBar.setProgress(50);
                        filterProcessor = new ImageEffects(this);
                        break;
                    // Drawing happens in DrawActivity; its RESULT_OK arrives in onActivityResult
                    // under requestCodeDraw, and no tool stays open here.
                    // overridePendingTransition(0, 0) switches screens without an animation.
                    case 10:
                        editMode = 99;
                        Intent i = new Intent(getApplicationContext(), DrawActivity.class);
                        startActivityForResult(i, requestCodeDraw);
                        overridePendingTransition(0, 0);
                        break;
                    // Blemish builds the brush renderer that onGesturePerformed uses, fills the
                    // stroke list, and starts with brush size 20, the same value the first stroke
                    // item selects.
                    case 11:
                        headerText.setText("Blemish");
                        imageThumbList.setVisibility(View.GONE);
                        blemishPanel.setVisibility(View.VISIBLE);
                        drawViewPanel.setVisibility(View.VISIBLE);
                        EditorConfig.previewBitmap = captureEditorBitmap();
                        brushRenderer = new BrushRenderer(getApplicationContext());
                        populateBlurStrokes();
                        EditorConfig.brushSize = 20;
                        new SpotHealTool(getApplicationContext(), photoView);
                        if (drawView != null) {
                            drawViewPanel.removeAllViews();
                            drawView.destroyDrawingCache();
                        }
                        drawView = new EditorDrawView(this, 3);
                        drawView.setDrawingCacheEnabled(true);
                        drawViewPanel.addView(drawView);
                        break;
                    // Red Eye uses the stroke-size list, whose selection sets
                    // EditorConfig.strokeWidth, together with a draw view in mode 2.
                    case 13:
                        headerText.setText("Red Eye");
                        imageThumbList.setVisibility(View.GONE);
                        drawViewPanel.setVisibility(View.VISIBLE);
                        blemishPanel.setVisibility(View.VISIBLE);
                        populateBrushStrokes();
                        EditorConfig.previewBitmap = captureEditorBitmap();
                        new StrokeRenderer(getApplicationContext(), photoView);

                        if (drawView != null) {
                            drawViewPanel.removeAllViews();
                            drawView.destroyDrawingCache();
                        }
                        drawView = new EditorDrawView(this, 2);
                        drawView.setDrawingCacheEnabled(true);
                        drawViewPanel.addView(drawView);
                        break;
                    // Focus stores a snapshot of editorContainer as EditorConfig.backgroundBitmap
                    // and resets the shared ZoomTouchHelper matrix to identity; the blur itself
                    // starts only when a shape button is tapped.
                    case 15:
                        headerText.setText("Focus");
                        imageThumbList.setVisibility(View.GONE);
                        focusPanel.setVisibility(View.VISIBLE);
                        focusContainer.setVisibility(View.VISIBLE);
                        EditorConfig.backgroundBitmap = captureEditorBitmap();
                        ZoomTouchHelper.imageMatrix.reset();
                        break;

                }
                return;
            }
        }
        // Thumbnails are added in filter order 0 to 15, so the tapped view's position in
        // resultThumbs is its filter index, applied here to the full-size image.
        for (int i = 0; i < resultThumbs.size(); i++) {
            if (view == resultThumbs.get(i)) {
                photoView.setImageBitmap(null);
                currentBitmap = fullSizeFilter.applyFilter(i);
                photoView.setImageBitmap(currentBitmap);
                EditorConfig.previewBitmap = currentBitmap;
                return;
            }
        }

        // Position i sets a brush size of (i + 1) * 20: 20 for the first item, 60 for the third.
        // drawView must exist, as it does once Blemish has opened.
        for (int i = 0; i < blemishItems.size(); i++) {
            if (view == blemishItems.get(i)) {
                blemishItems.get(i).setBackgroundResource(R.drawable.crop_selection);

                EditorConfig.brushSize = (i + 1) * 20;
                drawView.setStroke(EditorConfig.brushSize);
            } else {
                blemishItems.get(i).setBackgroundResource(R.drawable.crop_deselection);
            }

        }
        // The list position is passed as the ratio index for cropImageView.
        for (int i = 0; i < cropAspectItems.size(); i++) {
            if (view == cropAspectItems.get(i)) {
                ImageTransform.setCropRatio(i, cropImageView);
                cropAspectItems.get(i).setBackgroundResource(R.drawable.crop_selection);

            } else {
                cropAspectItems.get(i).setBackgroundResource(R.drawable.crop_deselection);
            }
        }

        for (int i = 0; i < strokeStyleItems.size(); i++) {
            if (view == strokeStyleItems.get(i)) {
                drawView.setStroke(i);
                strokeStyleItems.get(i).setBackgroundResource(R.drawable.crop_selection);
            } else {
                strokeStyleItems.get(i).setBackgroundResource(R.drawable.crop_deselection);
            }
        }
        for (int i = 0; i < colorItems.size(); i++) {
            if (view == colorItems.get(i)) {
                drawView.setPaintColor(i);
                colorItems.get(i).setBackgroundResource(R.drawable.crop_selection);
            } else {
                colorItems.get(i).setBackgroundResource(R.drawable.crop_deselection);
            }
        }
        // Stroke-size position i takes its width from EditorConfig.sizeValues[i] and passes i to
        // the draw view.
        for (int i = 0; i < strokeSizeItems.size(); i++) {
            if (view == strokeSizeItems.get(i)) {
                strokeSizeItems.get(i).setBackgroundResource(R.drawable.crop_selection);
                EditorConfig.strokeWidth = EditorConfig.sizeValues[i];
                drawView.setStroke(i);
            } else {
                strokeSizeItems.get(i).setBackgroundResource(R.drawable.crop_deselection);
            }
        }
        for (int i = 0; i < toolItems.size(); i++) {
            if (view == toolItems.get(i)) {
                toolItems.get(i).setBackgroundResource(R.drawable.crop_selection);
            } else {
                toolItems.get(i).setBackgroundResource(R.drawable.crop_deselection);
            }
        }

        // Rotate left first undoes a preceding flip on screen by going back to the rotate frame
        // with the current preview and angles 0 and 90. Both angles then drop by 90 and the
        // animation runs from rotationTo to rotationFrom. Starting from 0 and 90, it animates 0 to
        // -90 and leaves -90 and 0, so the next left turn animates -90 to -180.
        if (view.getId() == R.id.btnRotateLeft) {
            isOrientationJustOpened = false;
            if (isFlipped) {
                rotateFrame.setVisibility(View.VISIBLE);
                flipFrame.setVisibility(View.GONE);
                rotateImage.setImageBitmap(EditorConfig.previewBitmap);
                flipImage.setImageBitmap(null);
                isFlipped = false;
                rotationFrom = 0;
                rotationTo = 90;
            }
            rotationFrom = rotationFrom - 90;
            rotationTo = rotationTo - 90;
            RotateAnimation animrotate = new RotateAnimation(rotationTo,
                    rotationFrom, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            animrotate.setDuration(300);
            animrotate.setFillAfter(true);
            animrotate.setFillEnabled(true);
            rotateImage.startAnimation(animrotate);
            EditorConfig.previewBitmap = ImageTransform.getRotatedBitmap(2);
        } else if (view.getId() == R.id.btnRotateRight) {
            isOrientationJustOpened = false;
            if (isFlipped) {
                rotateFrame.setVisibility(View.VISIBLE);
                flipFrame.setVisibility(View.GONE);
                rotateImage.setImageBitmap(EditorConfig.previewBitmap);
                flipImage.setImageBitmap(null);
                isFlipped = false;
                rotationFrom = 0;
                rotationTo = 90;
            }
            // Rotate right animates from rotationFrom to rotationTo and then shifts both up by 90.
            // Starting from 0 and 90, it animates 0 to 90 and leaves 90 and 180; after one left
            // turn (-90 and 0), it animates -90 back to 0.
            RotateAnimation animrotate = new RotateAnimation(rotationFrom,
                    rotationTo, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            animrotate.setDuration(300);
            animrotate.setFillAfter(true);
            rotationFrom = rotationFrom + 90;
            rotationTo = rotationFrom + 90;
            animrotate.setFillEnabled(true);
            rotateImage.startAnimation(animrotate);
            EditorConfig.previewBitmap = ImageTransform.getRotatedBitmap(1);
        } else if (view.getId() == R.id.btnFlipHorizantal) {

            // The first flip after Orientation opens, or after a rotate, switches to the flip
            // frame showing the current preview and resets both scale pairs.
            if (!isFlipped || isOrientationJustOpened) {
                flipFrame.setVisibility(View.VISIBLE);
                rotateFrame.setVisibility(View.GONE);
                flipImage
                        .setImageBitmap(EditorConfig.previewBitmap);
                rotateImage.setImageBitmap(null);
                isOrientationJustOpened = false;
                isFlipped = true;
                scaleX = 1f;
                scaleXAlt = -1f;
                scaleY = 1f;
                scaleYAlt = -1f;
            }
            // The x scale runs from scaleX to scaleXAlt, while -scaleYAlt keeps y where it is:
            // from the reset values, x goes from 1 to -1 and y stays 1. Swapping the x pair then
            // makes the next horizontal flip run from -1 to 1.
            ScaleAnimation flipAnim = new ScaleAnimation(scaleX, scaleXAlt, scaleY, -scaleYAlt,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            flipAnim.setDuration(500);
            flipAnim.setFillAfter(true);
            flipAnim.setFillEnabled(true);
            flipFrame.startAnimation(flipAnim);
            flipFrame.setSaveEnabled(true);
            flipHorizontalStart = scaleXAlt;
            scaleXAlt = scaleX;
            scaleX = flipHorizontalStart;

            EditorConfig.previewBitmap = orientationHelper.mirrorBitmap(2);

        } else if (view.getId() == R.id.btnFlipVertical) {
            if (!isFlipped || isOrientationJustOpened) {
                flipFrame.setVisibility(View.VISIBLE);
                rotateFrame.setVisibility(View.GONE);
                flipImage.setImageBitmap(EditorConfig.previewBitmap);
                rotateImage.setImageBitmap(null);
                isOrientationJustOpened = false;
                isFlipped = true;
                scaleX = 1f;
                scaleXAlt = -1f;
                scaleY = 1f;
                scaleYAlt = -1f;

            }
            // The mirror of the horizontal case: y runs from scaleY to scaleYAlt while -scaleXAlt
            // holds x. After one horizontal flip, scaleX is -1 and scaleXAlt is 1, so x stays at
            // -1 and the image stays mirrored while it flips vertically.
            ScaleAnimation flipAnim = new ScaleAnimation(scaleX, -scaleXAlt, scaleY, scaleYAlt,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            flipAnim.setDuration(500);
            flipAnim.setFillAfter(true);
            flipAnim.setFillEnabled(true);
            flipFrame.startAnimation(flipAnim);
            flipFrame.setSaveEnabled(true);
            flipVerticalStart = scaleYAlt;
            scaleYAlt = scaleY;
            scaleY = flipVerticalStart;
            EditorConfig.previewBitmap = orientationHelper.mirrorBitmap(1);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Progress changes during a drag do nothing; each release starts one FilterApplyTask for the
     * final value.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        FilterApplyTask filterTask = new FilterApplyTask(seekBar.getProgress());
        filterTask.execute();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * For each stroke of a drawn gesture, editorContainer is snapshotted and copied into a new
     * layer, a brush bitmap from brushRenderer is drawn at every sampled point, and the layer
     * becomes photoView's image. GestureStroke.points holds x,y pairs, hence the step of 2.
     * brushRenderer is first created when Blemish opens and is rebuilt after each stroke.
     */
    @Override
    public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
        ArrayList<GestureStroke> strokes = gesture.getStrokes();
        RectF point = new RectF();
        for (GestureStroke stroke : strokes) {
            EditorConfig.previewBitmap = captureEditorBitmap();
            Bitmap layerBitmap = Bitmap.createBitmap(EditorConfig.previewBitmap.getWidth(), EditorConfig.previewBitmap.getHeight(), Bitmap.Config.ARGB_4444);
            Canvas layerCanvas = new Canvas(layerBitmap);
            layerCanvas.drawBitmap(EditorConfig.previewBitmap, 0, 0, null);
            float[] points = stroke.points;
            for (int i = 0; i < points.length; i = i + 2) {
                float x = points[i];
                float y = points[i + 1];
                point.set(x, y, (x + 2), (y + 2));

                // One empty TextView per point is added to editorContainer, positioned at the
                // point through its top and left margins.
                TextView view = new TextView(getApplicationContext());
                FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                        Gravity.TOP);
                param.setMargins((int) point.left, (int) point.top, 0, 0);
                view.setText("  ");
                editorContainer.addView(view, param);
                Bitmap brushStroke = brushRenderer
                        .renderBrush(point, 2);
                layerCanvas.drawBitmap(brushStroke, point.left, point.top, null);
            }
            photoView.setImageBitmap(layerBitmap);
            brushRenderer = new BrushRenderer(getApplicationContext());
        }
    }

    /**
     * Its only work is to start the ResultThumbTask chain from doInBackground; it returns nothing,
     * and its pre and post steps are empty.
     */
    public class ThumbLoadTask extends AsyncTask<Void, Void, Bitmap> {

        @Override
        public void onPreExecute() {
        }

        @Override
        public Bitmap doInBackground(Void... params) {
            startResultThumbLoad();
            return null;
        }

        @Override
        public void onPostExecute(Bitmap result) {
        }
    }

    // asynchronous thumbnail loader
    public class ResultThumbTask extends AsyncTask<Void, Void, Bitmap> {

        @Override
        public void onPreExecute() {

        }

        /**
         * Renders thumbnail thumbIndex on a worker thread. The chain runs one task at a time, so
         * thumbIndex is read here and advanced only in onPostExecute.
         */
        @Override
        public Bitmap doInBackground(Void... params) {
            return getThumbnail(thumbIndex);
        }

        /**
         * Adds the thumbnail as a tappable 100x100 view, registers it in resultThumbs at the
         * position matching its filter index, and starts the next task until sixteen exist.
         */
        @Override
        public void onPostExecute(Bitmap result) {
            LinearLayout itemContainer = new LinearLayout(getApplicationContext());
            LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
            itemContainer.setLayoutParams(listParams);
            itemContainer.setGravity(10);
            itemContainer.setPadding(3, 3, 3, 3);
            ImageView thumbView = new ImageView(getApplicationContext());
            thumbView.setLayoutParams(new ViewGroup.LayoutParams(100, 100));
            thumbView.setScaleType(ImageView.ScaleType.FIT_XY);
            thumbView.setImageBitmap(result);
            thumbView.setBackgroundResource(R.drawable.image_thumb_round);
            itemContainer.addView(thumbView);
            resultThumbs.add(thumbView);
            // Taps on this thumbnail are handled in onClick's result-thumbnail loop.
            thumbView.setOnClickListener(ImageEditorActivity.this);
            resultThumbContainer.addView(itemContainer);
            thumbIndex++;
            if (thumbIndex < 16) {
                ResultThumbTask nextTask = new ResultThumbTask();
                nextTask.execute();
            } else {
                // After the 16th thumbnail the index is reset for the next run. The generator is
                // then rebuilt from the full-size current bitmap; a tap on a thumbnail already
                // filters the real image through fullSizeFilter.
                thumbIndex = 0;
                ThumbnailSetupTask setupTask = new ThumbnailSetupTask();
                setupTask.execute();
            }
        }
    }

    // asynchronous filter application
    public class FilterApplyTask extends AsyncTask<Void, Void, Bitmap> {

        public ProgressDialog progressDialog = null;
        public int progress;

        /**
         * Captures the slider value at release, so later moves of the thumb do not change what
         * this task applies.
         */
        public FilterApplyTask(int progress) {
            this.progress = progress;
        }

        /**
         * Shows a full-screen translucent progress dialog; the progress_dialog layout is set after
         * show() and replaces the dialog's content.
         */
        @Override
        public void onPreExecute() {
            progressDialog = new ProgressDialog(ImageEditorActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.progress_dialog, null);
            progressDialog.show();
            progressDialog.setContentView(view);
        }

        @Override
        public Bitmap doInBackground(Void... params) {
            // The filter result travels through EditorConfig.previewBitmap instead of the return
            // value.
            applyFilterEffect(progress);
            return null;
        }

        /**
         * Runs on the main thread, shows the result and closes the dialog opened in onPreExecute.
         */
        @Override
        public void onPostExecute(Bitmap result) {
            // Contrast progress from 45 to 55 inclusive shows the untouched current bitmap,
            // matching the neutral band in which applyFilterEffect returns without producing a new
            // preview.
            if (editMode == 6 && progress >= 45 && progress <= 55)
                photoView.setImageBitmap(currentBitmap);
            else
                photoView.setImageBitmap(EditorConfig.previewBitmap);

            progressDialog.dismiss();
        }
    }

    /**
     * Rebuilds thumbnailGenerator from the full-size current bitmap on a worker thread once the
     * thumbnail strip is complete.
     */
    public class ThumbnailSetupTask extends AsyncTask<Void, Void, Bitmap> {

        @Override
        public void onPreExecute() {

        }

        @Override
        public Bitmap doInBackground(Void... params) {
            thumbnailGenerator = new PhotoFilter(getApplicationContext(), currentBitmap);
            return null;
        }

        @Override
        public void onPostExecute(Bitmap result) {
        }
    }

}

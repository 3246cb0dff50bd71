package com.sysaza.videocollagemaker.stickers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.sticker.touch.StickerMoveListener;
import app.sticker.touch.StickerRotateListener;

/**
 * A sticker: an image with two handles, on a layer as large as the collage area. Dragging the
 * image moves it with its handles (StickerMoveListener); dragging the bottom-right handle scales
 * and turns it (StickerRotateListener). Both listeners look for this view two levels above the
 * view they are attached to, so the image and handles sit in controlLayout.
 */
public class ClgSingleFingerView extends FrameLayout {

    public FrameLayout controlLayout;
    public ImageView imageView;
    /** Handle centred on the image's bottom-right corner: drag it to scale and turn the image. */
    public View pushView;
    /** Handle whose top-left corner sits on the image's top-right corner. */
    public View topRightView;

    /**
     * The image starts as a size x size square at (size, size).
     */
    public ClgSingleFingerView(Context context, int imageId, int size) {
        super(context);
        int handleSize = (int) (24 * getResources().getDisplayMetrics().density);
        controlLayout = new FrameLayout(context);
        addView(controlLayout);

        imageView = new ImageView(context);
        imageView.setImageResource(imageId);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // clickable, so the image keeps receiving the moves after the listener lets the down pass
        imageView.setClickable(true);
        controlLayout.addView(imageView, params(size, size, size, size));

        topRightView = new View(context);
        topRightView.setBackgroundColor(Color.GRAY);
        // Example with size 100: the image spans 100 to 200 on each axis, so this handle starts at
        // (200, 100).
        controlLayout.addView(topRightView, params(handleSize, handleSize, 2 * size, size));

        pushView = new View(context);
        pushView.setBackgroundColor(Color.DKGRAY);
        pushView.setClickable(true);
        // Half a handle back from the corner. With size 100, a 48 px handle (density 2) spans 176
        // to 224 and is centred on (200, 200).
        controlLayout.addView(pushView, params(handleSize, handleSize, 2 * size - handleSize / 2,
                2 * size - handleSize / 2));

        imageView.setOnTouchListener(new StickerMoveListener(topRightView, pushView));
        pushView.setOnTouchListener(new StickerRotateListener(imageView));
    }

    public static FrameLayout.LayoutParams params(int width, int height, int left, int top) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.leftMargin = left;
        params.topMargin = top;
        return params;
    }

    public void hideControls() {
        // INVISIBLE rather than GONE, so the handles keep their place in the layout.
        topRightView.setVisibility(View.INVISIBLE);
        pushView.setVisibility(View.INVISIBLE);
    }

    /**
     * Left edge of the box around the turned image, which is where CollageRenderer draws the
     * turned bitmap.
     */
    public float getImageX() {
        // Example: a 100 x 50 image at left 100 turned 90 degrees has a turned width of 50, so the
        // box starts at 100 + (100 - 50) / 2 = 125.
        return (float) (imageParams().leftMargin + (getImageWidth() - turnedWidth()) / 2);
    }

    public float getImageY() {
        return (float) (imageParams().topMargin + (getImageHeight() - turnedHeight()) / 2);
    }

    public int getImageWidth() {
        return imageParams().width;
    }

    public int getImageHeight() {
        return imageParams().height;
    }

    /**
     * The image's turn; this view itself is never turned.
     */
    @Override
    public float getRotation() {
        return imageView.getRotation();
    }

    public Drawable getBitmapDrawable() {
        return imageView.getDrawable();
    }

    public FrameLayout.LayoutParams imageParams() {
        return (FrameLayout.LayoutParams) imageView.getLayoutParams();
    }

    public double turnedWidth() {
        double radians = Math.toRadians(imageView.getRotation());
        // Absolute values keep the box the same for a turn either way. At 90 degrees, width and
        // height swap.
        return Math.abs(getImageWidth() * Math.cos(radians)) + Math.abs(getImageHeight() * Math.sin(radians));
    }

    public double turnedHeight() {
        double radians = Math.toRadians(imageView.getRotation());
        return Math.abs(getImageWidth() * Math.sin(radians)) + Math.abs(getImageHeight() * Math.cos(radians));
    }
}

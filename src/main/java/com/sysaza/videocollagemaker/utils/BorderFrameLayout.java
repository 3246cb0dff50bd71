package com.sysaza.videocollagemaker.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The collage area: holds the cells and draws the border over them, a full stroke on its outer
 * edge and half a stroke around each cell, as CollageRenderer draws it into the saved image.
 */
public class BorderFrameLayout extends FrameLayout {

    public int color = Color.WHITE;
    public int strokeWidth = 8;
    public int colorAlpha = 255;
    public Paint paint = new Paint();

    public BorderFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public int getColor() {
        return color;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public int getColorAlpha() {
        return colorAlpha;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Cells first, so the border lies over them.
        super.dispatchDraw(canvas);
        paint.setColor(color);
        // Comes after setColor, which replaces the alpha with the colour's own.
        paint.setAlpha(colorAlpha);
        paint.setStrokeWidth(strokeWidth);
        // The stroke is centred on the view's edge, so half of it is clipped. With strokeWidth 8
        // the outer border shows 4 px, as wide as two 4 px cell strokes meeting on a shared line.
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setStrokeWidth(strokeWidth / 2);
        for (int i = 0; i < getChildCount(); i++) {
            View cell = getChildAt(i);
            canvas.drawRect(cell.getLeft(), cell.getTop(), cell.getRight(), cell.getBottom(), paint);
        }
    }
}

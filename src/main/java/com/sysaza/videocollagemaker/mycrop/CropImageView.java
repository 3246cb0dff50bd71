package com.sysaza.videocollagemaker.mycrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.crop.edge.CropEdge;
import app.crop.edge.EdgePair;

/**
 * The crop tool's view: the photo fitted in the view with a crop rectangle over it. The rectangle
 * is kept in the four CropEdge values, in view coordinates.
 */
public class CropImageView extends View {

    public Bitmap bitmap;
    // Where the bitmap is drawn; the bounds the edges stay in
    public Rect bitmapRect = new Rect();
    public boolean fixedAspectRatio = false;
    public int aspectRatioX = 1;
    public int aspectRatioY = 1;

    // The edges the finger holds: an edge alone (second null), a corner, or null for the whole
    // rectangle
    public EdgePair pressedEdges;
    public boolean pressed = false;
    public float lastX, lastY;

    public float touchRadius;
    public float snapRadius;

    public Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    public Paint borderPaint = new Paint();
    public Paint shadePaint = new Paint();

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Sizes in dp. At density 2 a finger grabs an edge within 48 px, and an edge snaps within
        // 6 px.
        touchRadius = 24 * density;
        snapRadius = 3 * density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2 * density);
        shadePaint.setColor(0xB0000000);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        fitImage();
    }

    public void setFixedAspectRatio(boolean fixed) {
        fixedAspectRatio = fixed;
    }

    /**
     * With a fixed ratio the rectangle restarts as the largest one of that ratio centred on the
     * image.
     */
    public void setAspectRatio(int x, int y) {
        aspectRatioX = x;
        aspectRatioY = y;
        // Until fitImage has laid out the image the bounds are empty and no ratio can be fitted,
        // so nothing moves.
        if (fixedAspectRatio && bitmapRect.width() > 0) {
            float ratio = ratio();
            float w = bitmapRect.width(), h = bitmapRect.height();
            // Example with bounds 400 x 300 and ratio 1: 400 / 300 > 1, so w becomes 300 and the
            // rectangle is a centred 300 x 300 square.
            if (w / h > ratio)
                w = h * ratio;
            else
                h = w / ratio;
            CropEdge.LEFT.setPosition(bitmapRect.exactCenterX() - w / 2);
            CropEdge.RIGHT.setPosition(bitmapRect.exactCenterX() + w / 2);
            CropEdge.TOP.setPosition(bitmapRect.exactCenterY() - h / 2);
            CropEdge.BOTTOM.setPosition(bitmapRect.exactCenterY() + h / 2);
            invalidate();
        }
    }

    public float ratio() {
        return fixedAspectRatio ? aspectRatioX / (float) aspectRatioY : 1f;
    }

    /**
     * Fits the bitmap in the view, centred, and puts the rectangle on the whole image.
     */
    public void fitImage() {
        // Called from both setImageBitmap and onSizeChanged, so whichever of bitmap and size comes
        // last lays the image out.
        if (bitmap == null || getWidth() == 0 || getHeight() == 0)
            return;
        // Example with view 1000 x 800 and bitmap 2000 x 1000: scale = min(0.5, 0.8) = 0.5, so the
        // image is 1000 x 500 at left 0, top 150.
        float scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        int w = Math.round(bitmap.getWidth() * scale);
        int h = Math.round(bitmap.getHeight() * scale);
        int left = (getWidth() - w) / 2;
        int top = (getHeight() - h) / 2;
        bitmapRect.set(left, top, left + w, top + h);
        CropEdge.LEFT.setPosition(bitmapRect.left);
        CropEdge.TOP.setPosition(bitmapRect.top);
        CropEdge.RIGHT.setPosition(bitmapRect.right);
        CropEdge.BOTTOM.setPosition(bitmapRect.bottom);
        invalidate();
    }

    /**
     * It lies over the photo: it fills the size that the editor's frame gives it and asks for
     * none, so the frame keeps the photo's size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With wrap_content or no limit this measures 0, so the parent has to give it an exact
        // size.
        setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size puts the rectangle back on the whole image, dropping the crop made so far.
        fitImage();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null)
            return;
        canvas.drawBitmap(bitmap, null, bitmapRect, bitmapPaint);
        float l = CropEdge.LEFT.getPosition(), t = CropEdge.TOP.getPosition();
        float r = CropEdge.RIGHT.getPosition(), b = CropEdge.BOTTOM.getPosition();
        // Darken the image outside the rectangle
        canvas.drawRect(bitmapRect.left, bitmapRect.top, bitmapRect.right, t, shadePaint);
        canvas.drawRect(bitmapRect.left, b, bitmapRect.right, bitmapRect.bottom, shadePaint);
        // The side bands run only from t to b, so no part is shaded twice and the shade stays
        // even.
        canvas.drawRect(bitmapRect.left, t, l, b, shadePaint);
        canvas.drawRect(r, t, bitmapRect.right, b, shadePaint);
        canvas.drawRect(l, t, r, b, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressedEdges = findEdges(x, y);
                pressed = pressedEdges != null || insideRect(x, y);
                lastX = x;
                lastY = y;
                return pressed;
            case MotionEvent.ACTION_MOVE:
                if (!pressed)
                    return false;
                if (pressedEdges == null)
                    moveRect(x - lastX, y - lastY);
                else
                    moveEdges(x, y);
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                pressedEdges = null;
                return true;
        }
        return false;
    }

    public boolean insideRect(float x, float y) {
        return x > CropEdge.LEFT.getPosition() && x < CropEdge.RIGHT.getPosition()
                && y > CropEdge.TOP.getPosition() && y < CropEdge.BOTTOM.getPosition();
    }

    /**
     * The corner or edge within touchRadius of the finger; a corner pair holds its LEFT or RIGHT
     * edge first.
     */
    public EdgePair findEdges(float x, float y) {
        float l = CropEdge.LEFT.getPosition(), t = CropEdge.TOP.getPosition();
        float r = CropEdge.RIGHT.getPosition(), b = CropEdge.BOTTOM.getPosition();
        boolean nearL = Math.abs(x - l) < touchRadius, nearR = Math.abs(x - r) < touchRadius;
        boolean nearT = Math.abs(y - t) < touchRadius, nearB = Math.abs(y - b) < touchRadius;
        boolean withinX = x > l - touchRadius && x < r + touchRadius;
        boolean withinY = y > t - touchRadius && y < b + touchRadius;
        // LEFT is tried before RIGHT and TOP before BOTTOM. When the rectangle is smaller than two
        // touch radii, the left or top edge wins.
        CropEdge vertical = nearL ? CropEdge.LEFT : nearR ? CropEdge.RIGHT : null;
        CropEdge horizontal = nearT ? CropEdge.TOP : nearB ? CropEdge.BOTTOM : null;
        // moveEdges reads a corner's first edge as LEFT or RIGHT and its second as TOP or BOTTOM.
        if (vertical != null && horizontal != null)
            return new EdgePair(vertical, horizontal);
        if (vertical != null && withinY)
            return new EdgePair(vertical, null);
        if (horizontal != null && withinX)
            return new EdgePair(horizontal, null);
        return null;
    }

    /**
     * Moves the whole rectangle; an edge that comes near a bound snaps onto it and takes the
     * opposite edge along.
     */
    public void moveRect(float dx, float dy) {
        CropEdge.LEFT.shift(dx);
        CropEdge.RIGHT.shift(dx);
        CropEdge.TOP.shift(dy);
        CropEdge.BOTTOM.shift(dy);
        // LEFT is checked before RIGHT, so at most one horizontal snap happens per move; TOP and
        // BOTTOM work the same way.
        if (CropEdge.LEFT.isNearEdge(bitmapRect, snapRadius))
            CropEdge.RIGHT.shift(CropEdge.LEFT.moveToEdge(bitmapRect));
        else if (CropEdge.RIGHT.isNearEdge(bitmapRect, snapRadius))
            CropEdge.LEFT.shift(CropEdge.RIGHT.moveToEdge(bitmapRect));
        if (CropEdge.TOP.isNearEdge(bitmapRect, snapRadius))
            CropEdge.BOTTOM.shift(CropEdge.TOP.moveToEdge(bitmapRect));
        else if (CropEdge.BOTTOM.isNearEdge(bitmapRect, snapRadius))
            CropEdge.TOP.shift(CropEdge.BOTTOM.moveToEdge(bitmapRect));
    }

    /**
     * Moves the held edges to the finger. With a fixed ratio the finger drives one edge: at a
     * corner the one that makes the larger rectangle, the other edge of the pair following through
     * interpolate; an edge alone widens or narrows the two edges across it evenly, and one of those
     * that leaves the bounds snaps back onto them unless that move crossesBounds. A move that
     * still leaves the bounds is refused.
     */
    public void moveEdges(float x, float y) {
        CropEdge first = pressedEdges.first, second = pressedEdges.second;
        float ratio = ratio();
        if (!fixedAspectRatio) {
            first.adjustCoordinate(x, y, bitmapRect, snapRadius, ratio);
            if (second != null)
                second.adjustCoordinate(x, y, bitmapRect, snapRadius, ratio);
            return;
        }
        float l = CropEdge.LEFT.getPosition(), t = CropEdge.TOP.getPosition();
        float r = CropEdge.RIGHT.getPosition(), b = CropEdge.BOTTOM.getPosition();
        if (second == null) {
            first.adjustCoordinate(x, y, bitmapRect, snapRadius, ratio);
            boolean vertical = first == CropEdge.LEFT || first == CropEdge.RIGHT;
            CropEdge[] across = vertical ? new CropEdge[]{CropEdge.TOP, CropEdge.BOTTOM} : new CropEdge[]{CropEdge.LEFT, CropEdge.RIGHT};
            // Example with horizontal span 300, ratio 1.5 and vertical span 180: the height should
            // be 200, so grow is 10 and each edge across moves out by 10.
            float grow = vertical ? (CropEdge.horizontalSpan() / ratio - CropEdge.verticalSpan()) / 2
                    : (CropEdge.verticalSpan() * ratio - CropEdge.horizontalSpan()) / 2;
            across[0].shift(-grow);
            across[1].shift(grow);
            for (int i = 0; i < 2; i++) {
                if (across[i].isNearEdge(bitmapRect, 0) && !first.crossesBounds(across[i], bitmapRect, ratio)) {
                    across[1 - i].shift(-across[i].moveToEdge(bitmapRect));
                    first.interpolate(ratio);
                }
            }
        } else {
            float width = first == CropEdge.LEFT ? CropEdge.RIGHT.getPosition() - x : x - CropEdge.LEFT.getPosition();
            float height = second == CropEdge.TOP ? CropEdge.BOTTOM.getPosition() - y : y - CropEdge.TOP.getPosition();
            // Example with ratio 1: the finger makes a box 100 wide and 150 high. Since 100 / 150
            // < 1, the height edge leads and the width follows to 150, giving the larger
            // rectangle.
            if (width / height < ratio) {
                CropEdge vertical = first;
                first = second;
                second = vertical;
            }
            first.adjustCoordinate(x, y, bitmapRect, snapRadius, ratio);
            second.interpolate(ratio);
        }
        if (first.isOutside(CropEdge.TOP.getPosition(), CropEdge.LEFT.getPosition(),
                CropEdge.BOTTOM.getPosition(), CropEdge.RIGHT.getPosition(), bitmapRect)) {
            // A refused move puts back the rectangle from before this event. The edges stay put
            // until the finger reaches a place that fits.
            CropEdge.LEFT.setPosition(l);
            CropEdge.TOP.setPosition(t);
            CropEdge.RIGHT.setPosition(r);
            CropEdge.BOTTOM.setPosition(b);
        }
    }

    /**
     * The part of the bitmap under the rectangle, in the bitmap's own pixels.
     */
    public Bitmap getCroppedImage() {
        // One scale for both axes, as the image is fitted keeping its shape, so a square stays
        // square
        float scale = bitmap.getWidth() / (float) bitmapRect.width();
        // Example: a 2000 px wide bitmap fitted 1000 px wide gives scale 2, so a left edge 100 px
        // into the image starts at pixel 200.
        int left = Math.max(0, Math.round((CropEdge.LEFT.getPosition() - bitmapRect.left) * scale));
        int top = Math.max(0, Math.round((CropEdge.TOP.getPosition() - bitmapRect.top) * scale));
        // Clamped so rounding cannot reach past the bitmap, which createBitmap would refuse.
        int width = Math.min(bitmap.getWidth() - left, Math.round(CropEdge.horizontalSpan() * scale));
        int height = Math.min(bitmap.getHeight() - top, Math.round(CropEdge.verticalSpan() * scale));
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }
}

/*
 * Represents one text label on a canvas that can be dragged and resized by touch. drawText lays
 * the text out at posX,posY and also recomputes right, bottom and the padded bounds that hitTest
 * and drawSelection rely on, so the item must be drawn before touches on it have any effect.
 * drawSelection builds the resize handle that onTouch checks on ACTION_DOWN. A press on the handle
 * sets resizing, which makes each later move step the text size; a press inside the bounds sets
 * dragging, which moves the text with the finger.
 */
package app.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.TextPaint;
import android.util.Log;
import android.view.MotionEvent;

import app.editor.EditorConfig;

public class TextItem {

    /**
     * Set from the owning view's size; width is the wrap width for layout and both halves give the
     * starting position.
     */
    public int height;
    public int width;
    
    public Context context;

    public TextPaint textPaint;
    public Paint borderPaint;

    public Rect bounds;
    public Rect handleRect;

    public float textSize;
    public int textColor;

    public String text;

    public boolean resizing;
    public boolean dragging;

    /**
     * Distance from the text's top-left corner to the finger at press time, kept so dragging does
     * not make the text jump.
     */
    public int dragOffsetX;
    public int dragOffsetY;
    public int posX;
    public int posY;
    public int lastX;
    public int lastY;
    /**
     * right and bottom are written by drawText and read by drawSelection to place the handle.
     */
    public int bottom;
    public int right;

    public TextItem(Context context, int width, int height) {

        this.dragOffsetX = 0;
        this.dragOffsetY = 0;

        this.resizing = false;
        this.dragging = false;
        this.textPaint = null;
        this.bounds = new Rect();
        this.textSize = 40.0f;
        this.posX = 0;
        this.posY = 0;
        this.bottom = 0;
        this.right = 0;
        this.textColor = Color.BLACK;
        this.text = "Type...";
        this.context = context;
        this.height = height;
        this.width = width;

        textPaint = new TextPaint();
        textPaint.setTypeface(Typeface.SANS_SERIF);
        textPaint.setSubpixelText(true);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);

        borderPaint = new Paint();
        borderPaint.setColor(Color.YELLOW);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(5.0f);

        posX = (this.width / 2);
        posY = (this.height / 2);

    }

    public void drawText(Canvas canvas) {

        if (textPaint != null) {

            DynamicLayout dl = new DynamicLayout(text, textPaint, width,
                    Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);

            canvas.save();

            canvas.translate(posX, posY);

            dl.draw(canvas);

            // right uses the single-line width of the whole text, while the layout above wraps at
            // the item width.
            right = (int) DynamicLayout.getDesiredWidth(text, textPaint) + posX;
            bottom = dl.getHeight() + posY;

            // Pads the text box by 5 pixels on every side for hit testing and the highlight.
            bounds.set(posX - 5, posY - 5, right + 5, bottom + 5);

            canvas.restore();

        }

    }

    public void drawSelection(Canvas canvas) {

        RectF rect = new RectF(bounds);

        canvas.drawRoundRect(rect, 10, 10, borderPaint);

        Paint handlePaint = new Paint();

        // A 50-pixel square straddling the bottom-right corner, 30 inside and 20 outside; it is
        // created only here, on each draw of the selection.
        handleRect = new Rect(right - 30, bottom - 30, right + 20, bottom + 20);

        handlePaint.setColor(Color.RED);

        canvas.drawRect(handleRect, handlePaint);
        
        
        
    }

    public boolean hitTest(int x, int y) {

        // While a resize is under way every point counts as a hit, so the gesture stays with this
        // item even when the finger leaves the box.
        if (resizing) {

            Log.i("isTouch", "" + resizing);

            return true;

        }

        return bounds.contains(x, y);

    }

    public void onTouch(MotionEvent event) {

        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (action) {

        case MotionEvent.ACTION_DOWN:

            // touch on the resize handle
            if (handleRect.contains(x, y)) {

                resizing = true;

                Log.i("isTouch1", "" + resizing);

                lastX = x;
                lastY = y;

            } else

            {
                resizing = false;

                Log.i("isTouch2", "" + resizing);

            }

            // Runs after the handle check, so a press on the handle sets both resizing and
            // dragging; resizing takes priority in ACTION_MOVE.
            if (hitTest(x, y)) {

                // For example, with posX 100 and a press at x 130 the offset is 30, and a later
                // move to x 200 gives posX 170.
                dragOffsetX = (int) event.getX() - posX;
                dragOffsetY = (int) event.getY() - posY;

                dragging = true;

            } else {

                dragging = false;
            }

            break;

        case MotionEvent.ACTION_MOVE:

            if (resizing) {

                // Size steps by 2.2 for each move event, not in proportion to distance; moving
                // right or down grows the text, and a mixed move such as right and up counts as
                // growth. Shrinking stops at one step, so the size never reaches zero.
                if (x > lastX || y > lastY) {

                    setTextSize(this.textSize + 2.2f);

                    lastX = x;
                    lastY = y;
                    Log.i("isTouch3", "" + resizing);

                } else if (x < lastX || y < lastY) {

                    // For example, from size 3.0 one step gives max(0.8, 2.2), so the size stays
                    // at 2.2.
                    setTextSize(Math.max(this.textSize - 2.2f, 2.2f));

                    lastX = x;
                    lastY = y;
                    Log.i("isTouch4", "" + resizing);

                }

            }

            else if (dragging) {

                posX = (int) (event.getX() - dragOffsetX);
                posY = (int) (event.getY() - dragOffsetY);

            }

            break;

        case MotionEvent.ACTION_UP:

            break;

        }

    }

    public void setTextColor(int color) {

        textPaint.setColor(color);

    }

    /**
     * Keeps the field and the paint in step, because the resize steps read the field.
     */
    public void setTextSize(float size) {
        this.textSize = size;
        textPaint.setTextSize(size);
    }

    /**
     * Replaces the typeface with the one EditorConfig.loadTypeface returns for this font position.
     */
    public void setTypeface(int pos) {
        textPaint.setTypeface(EditorConfig.loadTypeface(context, pos));
    }

}

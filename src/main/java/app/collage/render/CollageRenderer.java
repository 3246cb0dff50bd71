/*
 * Builds one ARGB bitmap of the collage from the shared static lists in CollageState. For each
 * photo item the image file is decoded, stretched to the item's bounds and drawn, then four edges
 * are stroked around that cell; edges flagged inner in the matching borderItems entry are drawn at
 * half width. After all photos, every sticker is scaled, rotated and drawn on top. Stroke color,
 * width and alpha come from the first frameViews entry, and borderItems is read at each photo
 * index, so it needs at least as many entries as photoItems. Each render call draws over the same
 * bitmap without clearing it.
 */
package app.collage.render;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;

import com.sysaza.videocollagemaker.stickers.ClgSingleFingerView;

public class CollageRenderer {

    /**
     * Full-width stroke paint for cell edges not flagged inner.
     */
    public Paint borderPaint = new Paint();
    /**
     * Stroke paint for edges flagged inner; renderBitmap sets its width to half the frame stroke
     * by integer division, so a stroke of 7 becomes 3.
     */
    public Paint innerEdgePaint;

    /**
     * Output surface created once in the constructor; renderBitmap draws into it and returns this
     * same instance on every call.
     */
    public Bitmap bitmap;

    /**
     * width and height are the output size in pixels and must be positive, since
     * Bitmap.createBitmap throws IllegalArgumentException otherwise; frameViews must already hold
     * at least one frame.
     */
    public CollageRenderer(Context context, int width, int height) {
        Paint bitmapPaint = new Paint();

        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        // Both paints start equal; innerEdgePaint later gets half the stroke width for inner edges.
        borderPaint.setColor(CollageState.frameViews.get(0).getColor());
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(CollageState.frameViews.get(0).getStrokeWidth());
        borderPaint.setAlpha(CollageState.frameViews.get(0).getColorAlpha());
        innerEdgePaint = new Paint();
        innerEdgePaint.setColor(CollageState.frameViews.get(0).getColor());
        innerEdgePaint.setStyle(Paint.Style.STROKE);
        innerEdgePaint.setStrokeWidth(CollageState.frameViews.get(0).getStrokeWidth());
        innerEdgePaint.setAlpha(CollageState.frameViews.get(0).getColorAlpha());

    }

    /**
     * Stickers are drawn after all photos and their edges, so stickers cover them.
     */
    @SuppressLint("NewApi")
    public Bitmap renderBitmap() {

        Canvas canvas = new Canvas(bitmap);

        for (int i = 0; i < CollageState.photoItems.size(); i++) {
            // A cell's size comes from its item's bounds, e.g. left 10 and right 110 give width
            // 100, drawn from x 10.
            int width = CollageState.photoItems.get(i).getRight() - CollageState.photoItems.get(i).getLeft();
            int height = CollageState.photoItems.get(i).getBottom() - CollageState.photoItems.get(i).getTop();
            int x = CollageState.photoItems.get(i).getLeft();
            int y = CollageState.photoItems.get(i).getTop();

            // A file that fails to decode gives null and leaves its cell empty.
            Bitmap target = BitmapFactory.decodeFile(CollageState.photoItems.get(i).getPath());

            if (target != null) {
                // Stretches to the cell without keeping aspect ratio, and filter false samples
                // nearest pixels; a zero-size cell makes createScaledBitmap throw.
                Bitmap scaled = Bitmap.createScaledBitmap(target, width, height, false);

                canvas.drawBitmap(scaled, x, y, null);
            }

            // extraSpace shortens each horizontal edge at its ends: by a quarter of the stroke
            // where that end meets an inner vertical edge, and by half where it meets an outer
            // one. With stroke 8 and a cell from x 0 with width 100, the top edge spans 2 to 98
            // when both sides are inner, 2 to 96 with only the left inner, and 4 to 96 when
            // neither is.
            int extraSpace = CollageState.frameViews.get(0).getStrokeWidth();

            // inner edges are drawn with half the stroke width
            if (CollageState.borderItems.get(i).isTopInner()) {

                // Once set to half width, innerEdgePaint stays that way for all later edges and
                // photos.
                innerEdgePaint.setStrokeWidth(CollageState.frameViews.get(0).getStrokeWidth() / 2);

                // The four branches pick the two end insets from the left and right flags; the
                // outer top edge and both bottom edges repeat the same choice.
                if (CollageState.borderItems.get(i).isLeftInner() && CollageState.borderItems.get(i).isRightInner()) {
                    canvas.drawLine(x + (extraSpace / 4), y, x + width - (extraSpace / 4), y,
                            innerEdgePaint);
                } else if (CollageState.borderItems.get(i).isLeftInner()) {
                    canvas.drawLine(x + (extraSpace / 4), y, x + width - (extraSpace / 2), y,
                            innerEdgePaint);
                } else if (CollageState.borderItems.get(i).isRightInner()) {
                    canvas.drawLine(x + (extraSpace / 2), y, x + width - (extraSpace / 4), y,
                            innerEdgePaint);
                } else {
                    canvas.drawLine(x + (extraSpace / 2), y, x + width - (extraSpace / 2), y,
                            innerEdgePaint);
                }

            } else {

                // Outer top edge: same insets, but borderPaint keeps the full stroke width.
                if (CollageState.borderItems.get(i).isLeftInner() && CollageState.borderItems.get(i).isRightInner()) {
                    canvas.drawLine(x + (extraSpace / 4), y, x + width - (extraSpace / 4), y,
                            borderPaint);
                } else if (CollageState.borderItems.get(i).isLeftInner()) {
                    canvas.drawLine(x + (extraSpace / 4), y, x + width - (extraSpace / 2), y,
                            borderPaint);
                } else if (CollageState.borderItems.get(i).isRightInner()) {
                    canvas.drawLine(x + (extraSpace / 2), y, x + width - (extraSpace / 4), y,
                            borderPaint);
                } else {
                    canvas.drawLine(x + (extraSpace / 2), y, x + width - (extraSpace / 2), y,
                            borderPaint);
                }
            }

            // Vertical edges span the full cell height with no insets, from row y to y + height -
            // 1, the cell's last row.
            if (CollageState.borderItems.get(i).isLeftInner()) {

                innerEdgePaint.setStrokeWidth(CollageState.frameViews.get(0).getStrokeWidth() / 2);
                canvas.drawLine(x, y, x, y + height - 1, innerEdgePaint);
            } else {
                canvas.drawLine(x, y, x, y + height - 1, borderPaint);
            }

            // x + width - 1 is the cell's last pixel column, e.g. 109 for a cell starting at 10
            // with width 100.
            if (CollageState.borderItems.get(i).isRightInner()) {
                innerEdgePaint.setStrokeWidth(CollageState.frameViews.get(0).getStrokeWidth() / 2);
                canvas.drawLine(x + width - 1, y, x + width - 1, y + height - 1, innerEdgePaint);
            } else {
                canvas.drawLine(x + width - 1, y, x + width - 1, y + height - 1, borderPaint);
            }

            // The bottom edge lies on the cell's last row, y + height - 1.
            if (CollageState.borderItems.get(i).isBottomInner()) {
                innerEdgePaint.setStrokeWidth(CollageState.frameViews.get(0).getStrokeWidth() / 2);

                if (CollageState.borderItems.get(i).isLeftInner() && CollageState.borderItems.get(i).isRightInner()) {
                    canvas.drawLine(x + (extraSpace / 4), y + height - 1,
                            x + width - (extraSpace / 4), y + height - 1, innerEdgePaint);
                } else if (CollageState.borderItems.get(i).isLeftInner()) {
                    canvas.drawLine(x + (extraSpace / 4), y + height - 1,
                            x + width - (extraSpace / 2), y + height - 1, innerEdgePaint);
                } else if (CollageState.borderItems.get(i).isRightInner()) {
                    canvas.drawLine(x + (extraSpace / 2), y + height - 1,
                            x + width - (extraSpace / 4), y + height - 1, innerEdgePaint);
                } else {
                    canvas.drawLine(x + (extraSpace / 2), y + height - 1,
                            x + width - (extraSpace / 2), y + height - 1, innerEdgePaint);
                }

            } else {
                if (CollageState.borderItems.get(i).isLeftInner() && CollageState.borderItems.get(i).isRightInner()) {
                    canvas.drawLine(x + (extraSpace / 4), y + height - 1,
                            x + width - (extraSpace / 4), y + height - 1, borderPaint);
                } else if (CollageState.borderItems.get(i).isLeftInner()) {
                    canvas.drawLine(x + (extraSpace / 4), y + height - 1,
                            x + width - (extraSpace / 2), y + height - 1, borderPaint);
                } else if (CollageState.borderItems.get(i).isRightInner()) {
                    canvas.drawLine(x + (extraSpace / 2), y + height - 1,
                            x + width - (extraSpace / 4), y + height - 1, borderPaint);
                } else {
                    canvas.drawLine(x + (extraSpace / 2), y + height - 1,
                            x + width - (extraSpace / 2), y + height - 1, borderPaint);
                }
            }
        }

        // Stickers are drawn in list order, so later entries cover earlier ones.
        for (int i = 0; i < CollageState.stickers.size(); i++) {

            ClgSingleFingerView sticker = CollageState.stickers.get(i).sticker;

            // These casts, and the rotation cast below, truncate toward zero, e.g. 12.7 becomes
            // 12.
            int x  = (int) sticker.getImageX();
            int y =(int) sticker.getImageY();

            int width = sticker.getImageWidth();

            int height = sticker.getImageHeight();

            int rotation = (int) sticker.getRotation();

            // The cast requires getBitmapDrawable to return a BitmapDrawable; any other drawable
            // makes it throw ClassCastException.
            BitmapDrawable previewDrawable = (BitmapDrawable) sticker.getBitmapDrawable();

            if (previewDrawable.getBitmap() != null) {
                Bitmap image = previewDrawable.getBitmap();
                Matrix matrix = new Matrix();
                // The sticker is scaled first, then rotated. The rotated bitmap grows to fit its
                // corners and is drawn at getImageX and getImageY, the corner of the box around the
                // turned image.
                matrix.postRotate(rotation);
                // Scaled with filtering to the sticker's current size before rotating, so the
                // rotation works on the final pixels.
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(image, width, height, true);
                Bitmap rotatedBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0,
                        scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);

                canvas.drawBitmap(rotatedBitmap, x, y, null);
            }
        }

        return bitmap;
    }

}

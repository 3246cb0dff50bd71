/*
 * Produces transformed copies of the shared preview bitmap in EditorConfig and sets the
 * aspect-ratio lock of a CropImageView from a menu position. Rotation and mirroring each build a
 * new bitmap with Bitmap.createBitmap and a Matrix over the full preview. The preview is only
 * read, never replaced, so callers decide whether to store the returned bitmap back. Unrecognised
 * codes yield a null bitmap or leave the crop view untouched.
 */
package app.effects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.sysaza.videocollagemaker.mycrop.CropImageView;

import app.editor.EditorConfig;

@SuppressWarnings("deprecation")
public class ImageTransform {

    public ImageTransform(Context ctx) {
    }

    /**
     * @param direction given int to rotate the image: set to 1 for rotating 90 degree
     * Clockwise, 2 for rotating anti clockwise 90 degree
     * @return bitmap rotated image in a new bitmap
     */
    public static Bitmap getRotatedBitmap(int direction) {

        Bitmap newBitmap = null;
        Matrix matrix = new Matrix();

        // Only 1 and 2 are handled; any other direction skips both cases and returns null. The
        // filter flag true smooths the resampled pixels, and the result's width and height are
        // swapped for either quarter turn.
        switch (direction) {
            case 1:
                matrix.postRotate(90);
                newBitmap = Bitmap.createBitmap(EditorConfig.previewBitmap, 0, 0,
                        EditorConfig.previewBitmap.getWidth(),
                        EditorConfig.previewBitmap.getHeight(), matrix, true);
                break;
            case 2:
                matrix.postRotate(-90);
                newBitmap = Bitmap.createBitmap(EditorConfig.previewBitmap, 0, 0,
                        EditorConfig.previewBitmap.getWidth(),
                        EditorConfig.previewBitmap.getHeight(), matrix, true);
                break;
        }
        return newBitmap;
    }

    /**
     * Set the scale ratio for the crop frame
     * @param position scale position
     * @param cropView crop view
     */
    public static void setCropRatio(int position, CropImageView cropView) {

        // Position 0 unlocks the frame; positions 1 to 7 lock it to width:height pairs, where
        // 10:10 is square. Positions outside 0 to 7 leave the view's current settings as they
        // were.
        switch (position) {
            case 0:
                cropView.setFixedAspectRatio(false);
                break;

            case 1:
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(10,10);
                break;

            case 2:
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(1,2);
                break;
            case 3:
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(2,1);
                break;

            case 4:
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(3,2);
                break;

            case 5:
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(3,4);
                break;

            case 6:
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(3,5);
                break;

            case 7:
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(4,5);
                break;
        }
    }

    /** 
     * Mirrors the image
     * @param direction given int value to specify the mirror
     * @return mirrored bitmap
     */
    public Bitmap mirrorBitmap(int direction) {
        Bitmap newBitmap = null;
        Matrix matrix = new Matrix();
        // Direction 2 negates x for a left-right flip and 1 negates y for an upside-down flip; any
        // other value returns null before the preview is read.
        switch (direction) {
            case 2:
                matrix.preScale(-1, 1);
                break;
            case 1:
                matrix.preScale(1, -1);
                break;
            default:
                return null;
        }

        newBitmap = Bitmap.createBitmap(EditorConfig.previewBitmap, 0,
                0, EditorConfig.previewBitmap.getWidth(), EditorConfig.previewBitmap.getHeight(), matrix, true);

        return newBitmap;
    }

}

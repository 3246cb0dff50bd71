package app.collage.render;

import app.collage.editor.model.BorderStyle;
import app.editor.state.PhotoItem;
import app.sticker.touch.StickerSlot;

import com.sysaza.videocollagemaker.utils.BorderFrameLayout;

import java.util.ArrayList;

/**
 * Shared static state read and written by the touch listeners and CollageRenderer.
 */
public class CollageState {

    /**
     * Border styles, one per photo.
     */
    public static ArrayList<BorderStyle> borderItems = new ArrayList<>();

    /**
     * Frames; the first one supplies the border color, width and alpha.
     */
    public static ArrayList<BorderFrameLayout> frameViews = new ArrayList<>();

    /**
     * Decoration slots (stickers).
     */
    public static ArrayList<StickerSlot> stickers = new ArrayList<>();

    /**
     * Photos drawn into the collage.
     */
    public static ArrayList<PhotoItem> photoItems = new ArrayList<>();

    /**
     * Index of the sticker last touched.
     */
    public static int selectedIndex;

    /**
     * Label of the sticker last touched.
     */
    public static String selectedName;

    /**
     * Not read or written by any code shown here.
     */
    public static int currentPage;
}

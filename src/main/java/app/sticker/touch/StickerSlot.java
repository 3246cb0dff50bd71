/*
 * Pairs a sticker view with an int position; CollageRenderer and StickerMoveListener read only the
 * sticker field.
 */
package app.sticker.touch;

import com.sysaza.videocollagemaker.stickers.ClgSingleFingerView;

public class StickerSlot {
    public ClgSingleFingerView sticker;

    public int position;

    public StickerSlot() {

    }

    public StickerSlot(ClgSingleFingerView sticker, int position) {
        this.sticker = sticker;
        this.position = position;
    }
}

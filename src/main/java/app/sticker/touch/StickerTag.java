/*
 * Index and label carried as a sticker view's tag; StickerMoveListener copies both into
 * CollageState on touch down.
 */
package app.sticker.touch;

public class StickerTag {
    public int index = -1;
    public String label = "";
    public StickerTag(int index, String label) {
        this.index = index;
        this.label = label;

    }
    public int getIndex() {
        return index;
    }

    public String getLabel() {
        return label;
    }

}

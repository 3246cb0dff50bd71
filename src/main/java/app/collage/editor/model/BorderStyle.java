package app.collage.editor.model;

/**
 * Which edges of one collage cell are inner edges (shared with another cell) rather than on the
 * frame's outer edge; CollageRenderer draws inner edges with half the stroke width.
 */
public class BorderStyle {

    public boolean topInner, leftInner, rightInner, bottomInner;

    /**
     * Arguments run top, left, right, bottom, not Android's left, top, right, bottom. In a
     * one-cell frame all four are false.
     */
    public BorderStyle(boolean topInner, boolean leftInner, boolean rightInner, boolean bottomInner) {
        this.topInner = topInner;
        this.leftInner = leftInner;
        this.rightInner = rightInner;
        this.bottomInner = bottomInner;
    }

    public boolean isTopInner() {
        return topInner;
    }

    public boolean isLeftInner() {
        return leftInner;
    }

    public boolean isRightInner() {
        return rightInner;
    }

    public boolean isBottomInner() {
        return bottomInner;
    }
}

/*
 * Plain holder for a text with its color and stroke size, filled by the constructor.
 */
package app.sticker.touch;

public class LabelStyle {
    public String text;

    public int color;

    public int strokeSize;

    public LabelStyle(String text, int color, int strokeSize) {
        this.text = text;
        this.color = color;
        this.strokeSize = strokeSize;
    }
}

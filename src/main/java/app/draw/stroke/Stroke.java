/*
 * Pairs a path with the paint it is drawn with, as one finished stroke.
 */
package app.draw.stroke;

import android.graphics.Paint;
import android.graphics.Path;

public class Stroke {

    public Path path;
    public Paint paint;

    public Stroke(Path p, Paint paint) {
        path = p;
        this.paint = paint;
    }

}

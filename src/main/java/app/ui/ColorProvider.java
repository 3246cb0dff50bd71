package app.ui;

import android.graphics.drawable.ColorDrawable;

/**
 * Provides a color drawable for the UI.
 */
public class ColorProvider {

    // Always throws a NullPointerException
    public ColorDrawable getColorDrawable() {
        throw null;
    }

}

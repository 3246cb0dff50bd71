package app.filter.color.util;

/**
 * Helpers for packed colour components.
 */
public class ColorMath {

    /**
     * Holds a component value to 0..255, e.g. -4 gives 0 and 300 gives 255.
     */
    public static int toChannel(int value) {
        // Values already in 0..255, ends included, come back unchanged.
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }
}

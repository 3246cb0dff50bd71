package app.crop.interpolation;

/**
 * Finds the fourth edge of a rectangle from the other three, so that width / height equals ratio.
 */
public class Interpolation {

    /**
     * For example, top 0, right 300, bottom 100 and ratio 2 give left 100.
     */
    public static float calculateLeft(float top, float right, float bottom, float ratio) {
        return right - ratio * (bottom - top);
    }

    /**
     * A ratio of 0 makes this and calculateBottom infinite or NaN.
     */
    public static float calculateTop(float left, float right, float bottom, float ratio) {
        return bottom - (right - left) / ratio;
    }

    public static float calculateRight(float left, float top, float bottom, float ratio) {
        return left + ratio * (bottom - top);
    }

    public static float calculateBottom(float left, float top, float right, float ratio) {
        return top + (right - left) / ratio;
    }
}

package app.filter.color;

/**
 * Rescale filter ("Colors/Rescale..."): multiplies the color values of
 * each pixel by a fixed gain factor.
 * Usage:
 * <pre>
 * ...
 * //instantiate the filter and set the gain (defaults to 1.0)
 * GaussianBlur gf = new GaussianBlur();
 * gf.setGain(1.6f);
 * gf.apply(pixels, width, height);
 * ...
 * </pre>
 */
public class GaussianBlur extends ChannelTableFilter {
  /**
   * Apply the gain to a value -- same gain for all three channels (RGB)
   * @return the scaled value
   */
  @Override
  public float curve(float input) {
    // The same gain applies to every channel. With a gain of 1.6, an input of 0.5 maps to 0.8.
    return input*gain;
  }

  public void setGain(float gain) {
    this.gain = gain;
    // Clearing built makes the next apply rebuild the tables with the new gain. Without it, the
    // old tables stay in use.
    this.built = false;
  }

  /**
   * The gain is initialized to 1.0, which means the output is
   * the same as the input.
   */
  public float gain = 1.0f;

  @Override
  public String toString() {
    return "Colors/Rescale...";
  }
}

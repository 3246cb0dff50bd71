package app.filter.color;

/**
 * Solarize filter ("Colors/Solarize").  Each value of the color components
 * is transformed using the formula x' = |x - 0.5| * 2.
 * Usage:
 * <pre>
 * ...
 * ColorTransform ct = new ColorTransform();
 * ct.apply(pixels, width, height);
 * ...
 * </pre>
 */
public class ColorTransform extends ChannelTableFilter {
 
  /**
   * Each value, x is transformed to |x - 0.5| * 2
   * @param x the color component value to transform
   * @return the new transformed color component value
   */
  @Override
  public float curve(float x) {
  	// Values on either side of 0.5 fold together. 0.25 and 0.75 both give 0.5, 0 and 1 give 1, and
  	// 0.5 gives 0.
  	if(x > 0.5f) {
  		return (x-.5f) * 2.0f;
  	}else {
  		return (.5f - x) * 2.0f;
  	}
  }

  public String toString() {
    return "Colors/Solarize";
  }
}

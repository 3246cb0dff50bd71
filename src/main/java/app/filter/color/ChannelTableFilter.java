package app.filter.color;

import app.filter.color.util.ColorMath;

/**
 * Base class for filters that transform each channel by an arbitrary function.
 */
public abstract class ChannelTableFilter extends PixelFilter {
  /**
   * Map a color component value to its new value.
   * 
   * @param previous color component [0,1] value
   * @return is transformed new value 
   */
  public abstract float curve(float previous);
  
  /**
   * Tables are built lazily. Any parameter setter must clear built, or its change has no effect.
   */
  @Override
  public int[] apply(int[] pixelSource, int imageWidth, int imageHeight) {
    //rebuild the tables based on the current parameters
    if (!built) 
      buildTables();
    return super.apply(pixelSource,imageWidth,imageHeight);
  }
  
  
  /**
   * Build the channel tables once for the image.
   */
  public void buildTables() {
    // built is set before the table is filled, so apply skips the rebuild until a setter clears it
    // again.
    built = true;  //used by apply to detect need for rebuilding.
    redTable = buildTable();
    // All three channels share one array, so a write to any table changes all three.
    greenTable = redTable;
    blueTable = redTable;
  }
  
  /**
   * Build a color table for one channel.
   * @return the 256-entry lookup table
   */
  public int[] buildTable() {
    int[] table = new int[256];
    
    // v range from 0 -> 1
    // in steps of 1/255
    //
    for (int i = 0; i < 256; i++) {
      // Index i becomes a value in [0,1]. For example, 128 becomes about 0.502.
      float v = (float)i / 255.0f;
      float nv = curve(v);
      // The cast truncates, so 0.5 becomes 127.5 and then 127.
      int nvi =(int)(nv * 255.0f);
      table[i] = ColorMath.toChannel(nvi);
    }

    return table;
  }
  
  @Override
  public int mapPixel(int xcoord, int ycoord, int argb) {
    // Alpha is kept in place and passed through unchanged.
    int alpha = 0xFF000000 & argb;
    int red, green, blue;
    // Masking before the shift keeps the sign bit out. 0xFF123456 gives red 0x12.
    red = (0x00FF0000 & argb) >> 16;
    green = (0x0000FF00 & argb) >> 8;
    blue = (0x000000FF & argb);
    red = redTable[red];
    green = greenTable[green];
    blue = blueTable[blue];
    
    argb = alpha | red << 16 | green << 8 | blue;
    
    return argb;
  }
  
  
    
  public int[] redTable;
  public int[] greenTable;
  public int[] blueTable;
  public boolean built = false;
}

package app.filter.color;

/**
 * Base class for filters that perform color manipulations by scanning
 * through the pixel image array and substituting new values for each pixel.
	* If that's all your filter needs to do, you can come here.
 */
public abstract class PixelFilter {
  /**
   * This is the method that you should implement to create your
   * new color algorithm.
   * 
   * @param x the x coordinate of the pixel in the image
   * @param y the y coordinate of the pixel in the image
   * @param argb a color value in packed ARGB format (0xAARRGGBB)
   * @return a new color value in the same format
   */
  public abstract int mapPixel(int x, int y, int argb);
  
  /**
   * Transform the pixel array one line at a time using the mapPixel method.
   * 
   * @param pixelSource the pixels to apply the filter to
   * @param imageWidth the width (in pixels) of the image the pixels came from
   * @param imageHeight the height (in pixels) of the image the pixels came from
   * @return the filtered pixels
   */
  public int[] apply(int[] pixelSource, int imageWidth, int imageHeight) {
    // The filter reads pixelSource row-major. It needs at least imageWidth * imageHeight entries,
    // or the copy loop runs past its end.
    int[] line;
    int[] nextPixels;
    //setup the object with the right width, height
    width = imageWidth;
    height = imageHeight;
    // setSize can be overridden, so calling it here lets a subclass react to the new size before
    // any pixel is mapped.
    setSize(imageWidth, imageHeight);
    // A single row buffer is reused for every row of the image.
    line = new int[width];
    
    // The output is a new array, and pixelSource is only read. A 4x3 image gives 12 entries.
    nextPixels = new int[width * height];
    
    //run over the image one line at a time
    int toIdx;
    for (int i = 0; i < height; i++) {
      // This is the start index of row i. In a 4-wide image, row 2 starts at 8.
      toIdx = width * i;
      
      //copy the source into the line
      int j = 0;
      for (int idx = toIdx; idx < toIdx + width;j++, idx++) {
        line[j] = pixelSource[idx];
      }

      //mapPixel is where the real work of a pixel filter happens
      for (int x = 0; x < width; x++) {
        // Row i is passed as y, so a filter that depends on position gets the pixel's real
        // coordinates.
        line[x] = mapPixel(x, i, line[x]);
      }
      
      //write out the new line into the new pixel array
      j = 0;
      for (int idx = toIdx; idx < toIdx + width;j++, idx++) {
        nextPixels[idx] = line[j];
      }
    }
    
    return nextPixels;
  }
  
  /**
   * Set the height and width of the image under consideration.  This affects
   * the size of the working line of pixels and of the output.
   * 
   * @param w the width of the target image in pixels
   * @param h the height of the target image in pixels
   */
  public void setSize(int w, int h) {
    width = w;
    height = h;
  }
  
  /**
   * The width in pixels; usually of an image, but not necessarily
   */
  public int width;
  
  /**
   * The height in pixels; usually of an image, but not necessarily
   */
  public int height;

}

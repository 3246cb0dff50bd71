package app.filters;

/**
 * Gaussian blur of packed ARGB pixels: one horizontal and one vertical pass of a normalised
 * kernel reaching radius pixels each way (sigma = radius / 2), edges clamped.
 */
public class GaussianBlur {

    public float radius = 1f;

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public int[] blurPixels(int[] pixels, int width, int height) {
        float[] kernel = makeKernel();
        int[] temp = new int[width * height];
        int[] result = new int[width * height];
        // The first pass runs along rows (step 1, next row width on). The second runs along the
        // columns of temp (step width, next column 1 on).
        convolve(pixels, temp, width, height, kernel, 1, width);
        convolve(temp, result, height, width, kernel, width, 1);
        return result;
    }

    public final float[] makeKernel() {
        // For example, radius 3 gives 7 taps and sigma 1.5. Radius 0 gives one tap of weight 1,
        // which means no blur.
        int r = (int) Math.ceil(radius);
        // The floor keeps a radius of 0 from dividing by zero.
        float sigma = Math.max(radius / 2f, 0.01f);
        float[] kernel = new float[2 * r + 1];
        float total = 0;
        for (int i = -r; i <= r; i++) {
            kernel[i + r] = (float) Math.exp(-(i * i) / (2 * sigma * sigma));
            total += kernel[i + r];
        }
        for (int i = 0; i < kernel.length; i++) {
            // The weights sum to 1, so each channel stays in 0..255 and needs no clamping.
            kernel[i] /= total;
        }
        return kernel;
    }

    /**
     * Blurs along lines of length: step moves along a line, lineStep from one line to the next.
     */
    public final void convolve(int[] in, int[] out, int length, int lines, float[] kernel, int step, int lineStep) {
        int r = kernel.length / 2;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < length; i++) {
                float a = 0, red = 0, green = 0, blue = 0;
                for (int k = -r; k <= r; k++) {
                    // Clamping repeats the edge pixel beyond each end.
                    int j = Math.min(length - 1, Math.max(0, i + k));
                    int argb = in[base + j * step];
                    float w = kernel[k + r];
                    // >>> keeps alpha from going negative through sign extension.
                    a += w * (argb >>> 24);
                    red += w * ((argb >> 16) & 0xFF);
                    green += w * ((argb >> 8) & 0xFF);
                    blue += w * (argb & 0xFF);
                }
                out[base + i * step] = (Math.round(a) << 24) | (Math.round(red) << 16) | (Math.round(green) << 8) | Math.round(blue);
            }
        }
    }
}
